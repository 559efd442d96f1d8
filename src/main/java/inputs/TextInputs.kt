package inputs

import com.google.android.material.textfield.TextInputLayout

/**
 * The text typed into the layout's edit field; empty when the layout holds none.
 */
fun TextInputLayout.readText(): CharSequence = editText?.text ?: ""
