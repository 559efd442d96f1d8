/*
 * A `ConstraintLayout` that inflates a receipt item layout and renders one `ItemViewModel`:
 * quantity, price, title, favorite icon, ingredients, discount and dispute controls. Favorite,
 * dispute and cancel-dispute clicks are reported through the listener given to `setListener`. Each
 * click carries the id stored by the most recent `render`, so clicks before any render send -1.
 * Each render hides all dispute views before showing the ones that match the status, so a reused
 * view keeps nothing from an earlier item.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import attributes.readLayoutAttribute
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.OrderItemDispute
import com.lorlalin.shared.util.appendComputed
import com.lorlalin.shared.util.formatMealsAndMoneyAmount
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClick
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.setVisibilityOr

/**
 * A reusable View for displaying a single order item in the receipt.
 */
class OrderReceiptItemViewImpl constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), OrderReceiptContract.OrderReceiptView {

    private var listener: ((OrderReceiptContract.OrderReceiptEvent) -> Unit)? = null

    /**
     * Kotlin runs initializers in declaration order, so inflating here makes the views exist
     * before the `findViewById` lookups below run. A layout attribute can replace the default
     * layout.
     */
    init {
        val layoutId =
            this.readLayoutAttribute(attrs) ?: R.layout.view_order_receipt_item
        inflate(context, layoutId, this)
    }

    /**
     * Most later uses go through `?.`, so a view missing from the layout is simply skipped.
     */
    private val quantityText = findViewById<TextView>(R.id.item_quantity)
    private val titleText = findViewById<TextView>(R.id.item_title)
    private val priceText = findViewById<TextView>(R.id.item_price)
    private val favoriteIcon = findViewById<ImageView>(R.id.favorite_icon)
    private val ingredientsText = findViewById<TextView>(R.id.item_ingredients)
    private val discountLabel = findViewById<TextView>(R.id.discount_label)
    private val discountAmountText = findViewById<TextView>(R.id.discount_amount)
    private val halfIngredientsLayout = findViewById<View>(R.id.half_ingredients_layout)
    private val leftLabel = findViewById<View>(R.id.label_left)
    private val leftItemsText = findViewById<TextView>(R.id.left_items)
    private val rightLabel = findViewById<View>(R.id.label_right)
    private val rightItemsText = findViewById<TextView>(R.id.right_items)
    private val wholeLabel = findViewById<View>(R.id.label_whole)
    private val wholeItemsText = findViewById<TextView>(R.id.whole_items)
    private val disputeButton = findViewById<TextView>(R.id.btn_dispute)
    private val cancelDisputeButton = findViewById<TextView>(R.id.btn_cancel_dispute)
    private val disputeStatusText = findViewById<TextView>(R.id.dispute_status)
    private val disputeIssueText = findViewById<TextView>(R.id.dispute_issue)

    /**
     * Stays -1 until the first `render`, and is overwritten on every render.
     */
    private var itemId: Int = -1

    /**
     * The lambdas read `listener` and `itemId` when clicked, not when registered. Setting a
     * listener later, or rendering another item, therefore takes effect without registering again.
     */
    init {
        // Set up click listeners
        favoriteIcon?.setOnClick {
            listener?.invoke(OrderReceiptContract.OrderReceiptEvent.FavoriteClickedEvent(itemId))
        }

        disputeButton?.setOnClick {
            listener?.invoke(OrderReceiptContract.OrderReceiptEvent.DisputeClickedEvent(itemId))
        }
        cancelDisputeButton?.setOnClick {
            listener?.invoke(OrderReceiptContract.OrderReceiptEvent.DisputeCancelClickedEvent(itemId))
        }
    }

    /**
     * The status text is always shown, and the issue line only for a non-blank reason. The
     * formatted text is still set with an empty reason while hidden.
     */
    private fun bindDispute(dispute: OrderItemDispute) {
        disputeStatusText?.setVisible()
        disputeIssueText?.setVisibilityOr(View.GONE, !dispute.reason.isNullOrBlank())
        disputeIssueText?.text = String.format(resources.getString(R.string.mgn_dispute_issue_format), dispute.reason.orEmpty())
    }

    override fun setListener(listener: (OrderReceiptContract.OrderReceiptEvent) -> Unit) {
        this.listener = listener
    }

    /**
     * Expects `setListener` to have been wired by the caller; `render` alone only refreshes the
     * views and the stored id.
     */
    override fun render(state: OrderReceiptContract.ItemViewModel) {
        val item = state.orderedItem
        itemId = item.id

        // Update UI
        quantityText?.text = "${item.quantity}x"
        // `meals` holds the money price, so `mealsPositive` is its numeric value.
        val meals = item.price
        val mealsPositive = meals.value
        val jResources = context.resources
        priceText?.text = formatMealsAndMoneyAmount(jResources, item.meals, meals)
        // The size label is appended only when `labelPriceSize` is non-empty and the price is at
        // most 0. For example, size "L" with a price of 0.0 appends a space and the formatted
        // size, while a price of 4.5 leaves the trimmed title alone.
        titleText.text = item.title.toString().trim().appendComputed(!item.labelPriceSize.isNullOrEmpty()
            && mealsPositive <= 0.0) {
            " " + jResources.getString(R.string.mgn_price_size_label_pattern,
                    item.labelPriceSize)
        }
        // Update favorite icon
        favoriteIcon?.setImageResource(
            when (item.isFavorite) {
                // The icon is shown only if the item is flagged and favorable. Otherwise it
                // becomes INVISIBLE, keeping its space, when any item in the list is favoritable,
                // and GONE when none is.
                true -> R.drawable.ic_favorite_on
                false -> R.drawable.ic_favorite_off
            }
        )

        // show/hide favorite icon based on items
        favoriteIcon?.setVisibilityOr(
            if (state.isAnyOfFavoritable) View.INVISIBLE else View.GONE,
            item.isFavoriteFlag && item.favorable
        )

        // Ingredients
        val ingredients = item.ingredients
        ingredientsText?.text = ingredients.all
        val hasHalfModifier = item.hasHalfModifier

        // The flat ingredient list and the half layout never show together: the flat list needs no
        // half modifier, and the half layout needs one.
        ingredientsText?.setVisibilityOr(View.GONE, !ingredients.all.isNullOrBlank() && !hasHalfModifier)
        // The half layout also needs at least one of whole, left or right to be non-blank once
        // joined, so three empty parts hide it.
        halfIngredientsLayout?.setVisibilityOr(View.GONE, !(ingredients.whole?.toString().orEmpty() + ingredients.leftHalf?.toString().orEmpty() +  ingredients.rightHalf?.toString().orEmpty()).isBlank() && hasHalfModifier)

        // left
        leftLabel?.setVisibilityOr(View.GONE, !ingredients.leftHalf.isNullOrBlank())
        // Each half's label and text share one condition and appear or hide as a pair.
        leftItemsText?.setVisibilityOr(View.GONE, !ingredients.leftHalf.isNullOrBlank())
        leftItemsText?.text = ingredients.leftHalf

        // right
        rightLabel?.setVisibilityOr(View.GONE, !ingredients.rightHalf.isNullOrBlank())
        rightItemsText?.setVisibilityOr(View.GONE, !ingredients.rightHalf.isNullOrBlank())
        rightItemsText?.text = ingredients.rightHalf

        // whole
        wholeLabel?.setVisibilityOr(View.GONE, !ingredients.whole.isNullOrBlank())
        wholeItemsText?.setVisibilityOr(View.GONE, !ingredients.whole.isNullOrBlank())
        wholeItemsText?.text = ingredients.whole


        // Discount
        val discount = item.discount
        // The label and amount appear together only when the transformer produced a discount,
        // which requires a value of at least 0.01.
        discountLabel?.setVisibilityOr(View.GONE, discount != null)
        discountAmountText?.setVisibilityOr(View.GONE, discount != null)
        discountLabel?.text = discount?.title
        discountAmountText?.text = discount?.amount?.formattedValue

        // Resets all dispute views so that only the branch below decides what is visible.
        disputeIssueText?.setGone()
        disputeStatusText?.setGone()
        disputeButton?.setGone()
        cancelDisputeButton?.setGone()
        // Dispute UI state
        when (item.disputeStatus) {
            // Leaves every dispute view hidden.
            OrderReceiptItem.DisputeStatus.NoDispute -> { // Default state
            }
            OrderReceiptItem.DisputeStatus.PendingDispute -> {
                // Without a dispute record, only the dispute button shows. With a record, the
                // cancel button and the dispute details show instead.
                if (item.orderItemDispute == null) {
                    disputeButton?.setVisible()
                } else {
                    cancelDisputeButton?.setVisible()
                    bindDispute(item.orderItemDispute)
                }
            }
            // Shows the details only when a record exists, with no buttons.
            OrderReceiptItem.DisputeStatus.ResolvedDispute -> {
                item.orderItemDispute?.let { bindDispute(it) }
            }
        }
    }
}
