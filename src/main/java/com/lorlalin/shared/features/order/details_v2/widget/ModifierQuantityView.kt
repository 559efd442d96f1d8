/*
 * A stepper that holds an integer count, shows it in a text view and reports each click's change
 * to one replaceable listener as a SelectedOption built from the new count and null.
 */
package com.lorlalin.shared.features.order.details_v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorlalin.orderon.R
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import attributes.AttributeReader

class ModifierQuantityView constructor(
    context: Context,
    attrs: AttributeSet?
): ConstraintLayout(context, attrs) {

    val quantityView: TextView
    val nutritionInfo: View

    /**
     * Assigning quantity directly doesn't refresh quantityView; only the click handlers write the
     * text.
     */
    var quantity: Int = DEFAULT_VALUE

    /**
     * Starts as a no-op, so clicks before setSelectionListener change the count without being
     * reported.
     */
    private var selectionListener: (option: SelectedOption) -> Unit = {}

    init {
        View.inflate(
            context,
            AttributeReader.readLayoutId(this, attrs) ?: R.layout.view_menu_item_details_quantity,
            this
        )

        val minus = findViewById<View>(R.id.minus)
        val plus = findViewById<View>(R.id.plus)
        quantityView = findViewById(R.id.quantity)
        nutritionInfo = findViewById<View>(R.id.nutrition_info)

        // minus is looked up with a safe call; the count stops at 0, and a click at 0 neither
        // changes the text nor notifies.
        minus?.setOnClickListener {
            if (quantity > 0) {
                quantity -= 1
                quantityView.text = quantity.toString()
                selectionListener(SelectedOption(quantity, null))
            }
        }
        // Each click adds one, e.g. 3 becomes 4, and the text is updated before the listener runs,
        // so it sees the shown value.
        plus.setOnClickListener {
            quantity += 1
            quantityView.text = quantity.toString()
            selectionListener(SelectedOption(quantity, null))
        }
    }

    fun setSelectionListener(listener: (option: SelectedOption) -> Unit) {
        selectionListener = listener
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
