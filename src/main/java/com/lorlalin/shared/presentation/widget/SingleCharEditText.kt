/*
 * An EditText that reports every key-up event to an optional listener before the normal handling
 * runs. It can also focus itself and open the soft keyboard.
 */
package com.lorlalin.shared.presentation.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.lorlalin.orderon.R

@SuppressLint("AppCompatCustomView")
class SingleCharEditText(
    context: Context,
    attrs: AttributeSet?,
) : EditText(
    context,
    attrs,
    R.attr.editTextStyle,
    0,
) {

    var softKeyboardListener: ((view: View, keyCode: Int, event: KeyEvent?) -> Unit)? = null

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // The listener runs before super and whatever super returns, and it receives this view so
        // one listener can serve several fields.
        softKeyboardListener?.invoke(this, keyCode, event)
        return super.onKeyUp(keyCode, event)
    }

    // Focuses the field and opens the soft keyboard on it (the access-code row's first field).
    fun showKeyboard() {
        // The focus request comes first because the input method shows the keyboard for the
        // focused view. If the service is not an InputMethodManager, the call does nothing.
        requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(this, 0)
    }
}
