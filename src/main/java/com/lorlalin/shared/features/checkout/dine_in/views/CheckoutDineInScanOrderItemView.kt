/*
 * Row view for one dine-in scan-order checkout item, filled from a CheckoutOrderItem. render
 * rewrites every part of the row from the given state: text, discounts, the error line, the points
 * messages and the modifier rows, which are rebuilt each time. The reorder button reports the item
 * through the listener passed to setListener. refresh plays a shake animation on the availability
 * error line.
 */
package com.lorlalin.shared.features.checkout.dine_in.views

import com.lorlalin.shared.data.ui.AmountFactory
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.features.checkout.CheckoutOrderItem
import com.lorlalin.shared.features.checkout.CheckoutItemsView
import com.lorlalin.shared.features.order.details.MealBalanceState
import com.lorlalin.shared.util.priceFormatterFor
import com.lorlalin.shared.util.SharedUtils
import com.lorlalin.shared.util.appendComputed
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.setVisibilityOr
import app.util.TextUtils2

/**
 * Simple ScanOrder item view
 */
class CheckoutDineInScanOrderItemView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0, 0), CheckoutItemsView {

    /**
     * Read when the tap happens, not when render attaches the click action, so a listener set
     * after render still gets taps; while it is null, taps do nothing.
     */
    private var listener: CheckoutItemsView.CheckoutListener? = null

    private val titleText: TextView?

    private val priceText: TextView?

    private val pointsAccumulationText: TextView?

    private val pointsRedeemedText: TextView?

    private val availabilityErrorText: TextView?

    private val quantityText: TextView?

    private val discountDescriptionText: TextView?

    private val discountText: TextView?

    private val modifiersGroup: ViewGroup?

    private val reorderButton: TextView?

    init {
        // A layout given in the view's attributes wins over the default scan-order item layout.
        val layoutId = AttributeReader.readLayout(this, attrs)
            ?: R.layout.view_checkout_dine_in_scan_order_item

        inflate(context, layoutId, this)

        // Each lookup may return null if the inflated layout lacks that id, and render then skips
        // that part.
        quantityText = findViewById(R.id.quantity)
        titleText = findViewById(com.lorlalin.orderon.R.id.title)
        priceText = findViewById(R.id.price)
        pointsAccumulationText = findViewById(R.id.points_accumulation_message)
        pointsRedeemedText = findViewById(R.id.points_redeemed_message)
        availabilityErrorText = findViewById(R.id.availability_error)
        discountDescriptionText = findViewById(R.id.label_discount_description)
        discountText = findViewById(R.id.discount)
        modifiersGroup = findViewById(R.id.modifiers_view_group)
        reorderButton = findViewById(R.id.btn_reorder)
    }

    override fun refresh() {
        // Load shake animation
        val shake = AnimationUtils.loadAnimation(context, R.anim.shake)
        // The animation starts whether or not the error text is visible at that moment.
        availabilityErrorText?.startAnimation(shake)
    }

    override fun setListener(listener: CheckoutItemsView.CheckoutListener?) {
        this.listener = listener
    }

    override fun render(state: CheckoutOrderItem) {

        // The points and modifier sections below read SharedOrderItem fields, so this cast expects
        // that type.
        val orderedItem = state.orderItem as SharedOrderItem
        // A missing price counts as 0.0, which lets the size label below appear for unpriced
        // items.
        val price = state.price?.value ?: 0.0

        titleText?.apply {
            // The size label is appended only when it is non-empty and the price is zero or less;
            // for example, a price of 0.0 with label "L" gives the title followed by the formatted
            // size pattern, while a price of 2.5 gives the bare title.
            val shouldShowPriceSize = !state.labelPriceSize.isNullOrEmpty() && price <= 0
            text = appendComputed(state.title, shouldShowPriceSize) {
                TextUtils2.concatStrings(" ", resources.getString(R.string.mgn_price_size_label_pattern, state.labelPriceSize))
            }
        }

        priceText?.apply {
            text = SharedUtils.formatMealsAndMoneyAmount(resources, state.meals, state.price)
        }

        quantityText?.apply {
            text = "${state.quantity}x"
        }

        reorderButton?.apply {
            setVisibilityOr(View.GONE , state.btnReorderEnabled)
            // The click action is attached again on every render and captures this state, so a tap
            // reports the item from the latest render to onItemRemoved.
            setOnClickAction {
                listener?.onItemRemoved(state.orderItem)
            }
        }

        // Hidden first so that no error from an earlier state stays on screen; a non-blank
        // availabilityError wins over the meal-balance messages, and Empty and Loading each show
        // their own string.
        availabilityErrorText?.setGone()
        if (state.availabilityError.isNullOrBlank().not()) {
            availabilityErrorText?.text = state.availabilityError
            availabilityErrorText?.setVisible()
        }
        else if (state.mealItemStatus == MealBalanceState.Empty) {
            availabilityErrorText?.setVisible()
            availabilityErrorText?.text = resources.getString(R.string.mgn_checkout_banner_msg_insuficient_meal_balance)
        }
        else if (state.mealItemStatus == MealBalanceState.Loading) {
            availabilityErrorText?.setVisible()
            availabilityErrorText?.text = resources.getString(R.string.mgn_checkout_banner_msg_no_meal_balance)
        }

        var disctAmount = state.discountAmount
        discountText?.apply {
            text = state.discountAmount?.formattedValue
        }

        var disctDesc = state.discountDescription
        discountDescriptionText?.apply {
            text = state.discountDescription
        }
        // The amount shows only when non-null and the description only when non-empty; both stay
        // GONE otherwise.
        discountText?.setVisibilityOr(View.GONE, disctAmount != null)
        discountDescriptionText?.setVisibilityOr(View.GONE, disctDesc.isNullOrEmpty().not())

        // update points visibility based on the accumulation timestamp existence and
        // the accumulation time passed flag
        pointsAccumulationText?.setVisibilityOr(
            View.GONE,
            orderedItem.accumulationTimestamp == null && !state.isAccumulationTimePassed
        )

        // Needs a timestamp while the accumulation message needs none, so both messages can never
        // pass their conditions at once, though both can be hidden.
        pointsRedeemedText?.setVisibilityOr(
            View.GONE,
            orderedItem.accumulationTimestamp != null
        )

        // update modifiers of the current item
        val pricedItems = orderedItem.orderedItem.pricedItems
        // Old rows are removed before new ones are added, so repeated renders never pile up
        // duplicate modifier rows.
        if (pricedItems.isNotEmpty()) {

            // One formatter is built per render and shared by every modifier row.
            val formatter = context.priceFormatterFor()

            modifiersGroup?.apply {
                removeAllViews()
                setVisible()
            }

            pricedItems.forEach {

                // inflated detached so that each row is filled in before it is added
                val modView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_my_check_modifier,
                        modifiersGroup,
                        false)

                modView?.apply {
                    findViewById<TextView>(R.id.modifier_name)?.apply {
                        text = it.name
                    }
                    findViewById<TextView>(R.id.modifier_price)?.apply {
                        // Each row shows the modifier's totalPrice as a money amount.
                        text = AmountFactory.createMoneyAmount(it.totalPrice, formatter, null).formattedValue
                    }
                }
                modifiersGroup?.addView(modView)
            }
        }
        else {
            // Without priced items the group is emptied and hidden, so no rows from a previous
            // item remain.
            modifiersGroup?.apply {
                removeAllViews()
                setGone()
            }
        }
    }
}
