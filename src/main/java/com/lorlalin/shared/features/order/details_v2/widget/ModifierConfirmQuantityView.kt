/*
 * Provides a quantity stepper with a special-instructions field for confirming a menu item. Plus
 * clicks, and minus clicks at a quantity of 2 or more, become SelectedOption events for the
 * selection listener. A minus click below 2 removes this view from its parent instead. Text
 * changes in the instructions field are forwarded to the output listener. quantity is not changed
 * by this class, so the caller must keep it in step with the shown count.
 */
package com.lorlalin.shared.features.order.details_v2.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import attributes.readLayoutAttribute

class ModifierConfirmQuantityView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private var outputListener: ((String?) -> Unit)? = null
    /**
     * Defaults to a no-op, so clicks before setSelectionListener are dropped; outputListener stays
     * null instead and ?.invoke skips it.
     */
    private var selectionListener: (SelectedOption) -> Unit = {}
    /**
     * Starts at 0, so until the caller sets it a minus click removes the view.
     */
    var quantity: Int = DEFAULT_QUANTITY
    val quantityText: TextView?
    // The stepper (minus, count, plus) as one group, which the grid rows show or hide.
    val quantityGroup: View?
    private val nutritionInfo: View?
    val specialInstructionsText: EditText?
    val specialInstructionsRoot: View?

    init {
        View.inflate(context, readLayoutAttribute(this, attrs) ?: R.layout.view_menu_item_confirm_quantity, this)
        findViewById<View>(R.id.minus)?.apply {
            setOnClickListener {
                // At a quantity of 0 or 1, minus detaches the whole view and sends no Decrement.
                if (quantity < 2) {
                    if (this@ModifierConfirmQuantityView.parent != null) {
                        (this@ModifierConfirmQuantityView.parent as ViewGroup).removeView(this@ModifierConfirmQuantityView)
                    }
                } else {
                    selectionListener.invoke(SelectedOption.Decrement)
                }

            }
        }
        // Unlike the minus lookup, this one has no null check, so the layout must include
        // R.id.plus.
        findViewById<View>(R.id.plus).setOnClickListener {
            selectionListener.invoke(SelectedOption.Increment)
        }
        quantityText = findViewById(R.id.quantity)
        quantityGroup = findViewById(R.id.quantity_selector_wrapper)
        nutritionInfo = findViewById(R.id.nutrition_info)

        specialInstructionsText = findViewById(R.id.special_instructions_text)
        specialInstructionsText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only afterTextChanged reports, passing the full current text as a String, or null if
            // the Editable is null.
            override fun afterTextChanged(s: Editable?) {
                outputListener?.invoke(s?.toString())
            }
        })

        specialInstructionsRoot = findViewById(R.id.special_instructions_root)
    }

    fun setOutputListener(listener: (String?) -> Unit) {
        outputListener = listener
    }

    fun setSelectionListener(listener: (SelectedOption) -> Unit) {
        selectionListener = listener
    }

    companion object {
        private const val DEFAULT_QUANTITY = 0
    }
}
