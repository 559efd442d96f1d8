/*
 * Renders one dine-in scanned item as a read-only row of the order receipt. Construction inflates
 * the row layout into this view and caches its child views once. After that, render fills the
 * quantity, price, title, discount and modifier rows from the item's view model. Render can be
 * called again with new state, because it rebuilds the modifier rows each time.
 */
package com.lorlalin.shared.features.checkout.dine_in.views

import com.lorlalin.shared.data.ui.AmountFactory
import com.lorlalin.shared.data.network.model.pricedOptions
import com.lorlalin.shared.data.network.model.totalPrice
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptContract
import com.lorlalin.shared.util.priceFormatterFor
import com.lorlalin.shared.util.appendComputed
import com.lorlalin.shared.util.formatMealsAndMoneyAmount
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.setVisibilityOr

/** Read-only row of a dine-in scanned item on the order receipt. */
class OrderReceiptDineInScanItemViewImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0),
    OrderReceiptContract.OrderReceiptView {

    private var listener: ((OrderReceiptContract.OrderReceiptEvent) -> Unit)? = null

    /**
     * Each child reference is nullable because findViewById returns null when the layout lacks
     * that id, so every use below goes through a safe call.
     */
    private val quantityView: TextView?
    private val titleView: TextView?
    private val priceView: TextView?
    private val modifiersGroup: ViewGroup?
    private val discountLabel: TextView?
    private val discountAmount: TextView?

    init {
        View.inflate(context, R.layout.view_order_receipt_dine_in_scan_item, this)

        quantityView = findViewById(R.id.item_quantity)
        titleView = findViewById(R.id.item_title)
        priceView = findViewById(R.id.item_price)
        modifiersGroup = findViewById(R.id.modifiers_view_group)
        discountLabel = findViewById(R.id.discount_label)
        discountAmount = findViewById(R.id.discount_amount)
    }

    override fun setListener(listener: (OrderReceiptContract.OrderReceiptEvent) -> Unit) {
        this.listener = listener
    }

    override fun render(state: OrderReceiptContract.ItemViewModel) {
        val item = state.orderedItem
        val priceValue = item.price.value

        // The quantity gets an "x" suffix, so a quantity of 2 shows as "2x".
        quantityView?.text = "${item.quantity}x"
        priceView?.text = formatMealsAndMoneyAmount(resources, item.meals, item.price)

        val hasLabelPrice = item.labelPriceSize.isNullOrEmpty().not()
        // The size label is appended to the title only when a label exists and the price is zero
        // or below. A price of 0.0 with a label appends it; a price of 3.5 does not.
        val showPriceSize = hasLabelPrice && priceValue <= 0.0
        val titleText = item.title.toString()
        titleView?.text = titleText.appendComputed(showPriceSize) {
            " " + resources.getString(
                R.string.mgn_price_size_label_pattern, item.labelPriceSize
            )
        }

        val discount = item.discount
        // The label and the amount depend on the same null check of the discount, so they toggle
        // together. With no discount, their text is set to null.
        discountLabel?.setVisibilityOr(GONE, discount != null)
        discountLabel?.text = discount?.title
        discountAmount?.setVisibilityOr(GONE, discount != null)
        discountAmount?.text = discount?.amount?.formattedValue

        // update modifiers
        val modifiers = item.orderMenuItem?.pricedOptions.orEmpty()
        // The group is cleared in both branches, so rows from an earlier render do not remain.
        if (modifiers.isNotEmpty()) {
            val formatter = context.priceFormatterFor()
            modifiersGroup?.removeAllViews()
            modifiersGroup?.setVisible()
            for (modifier in modifiers) {
                val inflater = LayoutInflater.from(context)
                // Passing false for attachToRoot takes layout params from the group but leaves the
                // attaching to the explicit addView below.
                val view = inflater.inflate(
                    R.layout.list_item_my_check_modifier, modifiersGroup, false
                )
                modifiersGroup?.addView(view)
                view?.findViewById<TextView>(R.id.modifier_name)?.text = modifier.name
                // If a row lacks the price view, it keeps its name text, and continue skips only
                // the price.
                val priceView = view?.findViewById<TextView>(R.id.modifier_price) ?: continue
                priceView.text =
                    AmountFactory.createMoneyAmount(modifier.totalPrice, formatter, null).formattedValue
            }
        } else {
            modifiersGroup?.removeAllViews()
            modifiersGroup?.setGone()
        }
    }


}
