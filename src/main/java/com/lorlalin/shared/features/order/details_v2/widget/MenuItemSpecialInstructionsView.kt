/*
 * Shows an optional special-instructions text field. init inflates the layout, sets the optional
 * and description labels, and attaches a SpecialInstructionsTextWatcher that receives this view.
 * input and editText both return the same EditText. setOutputListener stores the callback in
 * outputListener, which is internal so code in the same module can read it.
 */
package com.lorlalin.shared.features.order.details_v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.SingleEventLiveData
import attributes.readLayoutAttribute

class MenuItemSpecialInstructionsView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {
    internal var outputListener: ((String?) -> Unit)? = null

    private val output = SingleEventLiveData<String>()

    private val textInput: EditText

    init {
        View.inflate(context, readLayoutAttribute(this, attrs) ?: R.layout.view_item_modification_cell_special_instructions, this)
        findViewById<TextView>(R.id.required)?.apply {
            text = context.getString(R.string.mgn_common_optional)
        }

        findViewById<TextView>(R.id.description)?.apply {
            text = context.getString(R.string.mgn_item_modification_special_instructions)
        }
        // The watcher receives this before construction ends, which the suppression covers;
        // textInput is non-null, so the layout must contain special_instructions_text.
        @Suppress("LeakingThis")
        textInput = findViewById<EditText>(R.id.special_instructions_text).apply {
            addTextChangedListener(SpecialInstructionsTextWatcher(this@MenuItemSpecialInstructionsView))
        }
    }

    val input: EditText
        get() = textInput

    val editText: EditText get() = textInput

    fun setOutputListener(listener: (String?) -> Unit) {
        outputListener = listener
    }

}
