/*
 * Binds one checkout order item model onto a ConstraintLayout row: title with optional size label,
 * price, quantity, ingredient text, special instructions, action buttons, an availability or
 * meal-balance message, a redeem-points checkbox and discount lines. Every child view is looked up
 * once after inflation and may be absent, so each update goes through a null-safe let. The render
 * method derives availability and edit rights from the model, sets text and visibility, and
 * re-attaches click handlers that read the current actionListener. The refresh method only shakes
 * the availability message so it draws attention after render has filled it.
 */
package com.lorlalin.shared.features.checkout.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CompoundButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.features.checkout.CheckoutOrderItem
import com.lorlalin.shared.features.checkout.CheckoutItemsView
import com.lorlalin.shared.features.checkout.CheckoutItemsView.CheckoutListener
import com.lorlalin.shared.features.order.details.MealBalanceState
import com.lorlalin.shared.util.appendComputed
import com.lorlalin.shared.util.formatMealsAndMoneyAmount
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickListener
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.unboxOrZero

open class CheckoutOrderItemViewImpl(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0, 0), CheckoutItemsView {

    // The layout has to be inflated before the child views below are looked up
    init {
        // The layout comes from AttributeReader when it returns one, otherwise the default item
        // layout is used, so a custom layout can replace the default.
        inflate(context, AttributeReader.readLayout(this, attrs) ?: R.layout.view_checkout_order_item, this)
    }

    /**
     * The views are typed nullable because findViewById returns null for an id the inflated layout
     * lacks, which lets a custom layout leave out any of these parts.
     */
    private val quantityView = findViewById<TextView?>(R.id.quantity)
    private val titleView = findViewById<TextView?>(R.id.title)
    private val priceView = findViewById<TextView?>(R.id.price)
    private               val ingredientsView = findViewById<TextView?>(R.id.ingredients)
    private               val specialInstructionView: TextView? = findViewById(R.id.special_instruction)
    private               val availabilityErrorView: TextView? = findViewById(R.id.availability_error)
    private               val customizeButton: TextView? = findViewById(R.id.btn_customize)
    private               val removeButton: TextView? = findViewById(R.id.btn_remove)
    private               val reorderButton: TextView? = findViewById(R.id.btn_reorder)
    private               val redeemPointsCheckBox = findViewById<CompoundButton?>(R.id.chk_redeem_points)
    private               val discountDescriptionView = findViewById<TextView?>(R.id.label_discount_description)
    private               val discountView = findViewById<TextView?>(R.id.discount)
    private               val halfIngredientsLayout = findViewById<View?>(R.id.half_ingredients_layout)
    private               val leftLabel = findViewById<View?>(R.id.label_left)
    private               val leftItemsView = findViewById<TextView?>(R.id.left_items)
    private               val rightLabel = findViewById<View?>(R.id.label_right)
    private               val rightItemsView = findViewById<TextView?>(R.id.right_items)
    private               val wholeLabel = findViewById<View?>(R.id.label_whole)
    private               val wholeItemsView = findViewById<TextView?>(R.id.whole_items)

    /**
     * Nothing happens when the layout has no availability error view.
     */
    final override fun refresh() {
        AnimationUtils.loadAnimation(context, R.anim.shake).let { anim -> availabilityErrorView?.startAnimation(anim) }
    }


    /**
     * Click handlers read this property when they fire, not when render ran, so a listener set
     * after render still receives the events.
     */
    var actionListener: CheckoutListener? = null

    override fun setListener(listener: CheckoutListener?) {
        this.actionListener = listener
    }

    final override fun render(model: CheckoutOrderItem) {
        val checkoutOrderItem = model as CheckoutOrderItem

        // A missing price counts as 0.0, which is what lets the size label be appended to the
        // title below.
        val price = checkoutOrderItem.price?.value ?: 0.0
        val orderItem = checkoutOrderItem.orderItem
        // Items that are not SharedOrderItem have no availability flag and are treated as
        // available.
        val isAvailable = (orderItem as? SharedOrderItem)?.isAvailable ?: true
        val canEditOptions = orderItem.isEditableOptions && isAvailable

        val ingredients = checkoutOrderItem.ingredients
        val hasHalfModifier = checkoutOrderItem.hasHalfModifier

        // Enable the order item details
        this.customizeButton?.let { btn -> setVisibilityOr(btn, android.view.View.GONE, canEditOptions && checkoutOrderItem.isCustomizable) }

        this.removeButton?.let { btn -> setVisibilityOr(btn, android.view.View.GONE,   orderItem.canRemoveItem) }

        // The size label is appended only when labelPriceSize is non-empty and price is zero or
        // less; for example price 0.0 with a size label gives the title, a space and the formatted
        // label, while price 3.5 leaves the title unchanged.
        this.titleView?.let { v -> v.text = appendComputed(checkoutOrderItem.title, !checkoutOrderItem.labelPriceSize.isNullOrEmpty() && price <= 0.0) {
                " " + resources.getString(R.string.mgn_price_size_label_pattern, checkoutOrderItem.labelPriceSize)} }
        this.priceView?.let { v -> v.text = formatMealsAndMoneyAmount(resources, checkoutOrderItem.meals, checkoutOrderItem.price) }
        // A quantity of 2 is shown as "2x".
        this.quantityView?.let { v -> v.text = "${checkoutOrderItem.quantity}x" }

        this.ingredientsView?.let { tv ->
            tv.text = ingredients.all
            // The flat ingredient text is hidden whenever the item has a half modifier, so it
            // never shows alongside the half layout below.
            setVisibilityOr(tv, android.view.View.GONE,!ingredients.all.isNullOrBlank() && !hasHalfModifier)
        }

        // The half layout needs hasHalfModifier and at least one non-blank section among whole,
        // left half and right half.
        this.halfIngredientsLayout?.let { v ->
            setVisibilityOr(v, android.view.View.GONE,
                    !(ingredients.whole.isNullOrBlank() && ingredients.leftHalf.isNullOrBlank() && ingredients.rightHalf.isNullOrBlank())
                    && hasHalfModifier)
        }

        // Each label and text pair follows the blankness of its own section, and the text is
        // assigned even when the pair is hidden.
        this.leftLabel?.let { v -> setVisibilityOr(v, android.view.View.GONE, !ingredients.leftHalf.isNullOrBlank()) }
        this.leftItemsView?.let { v -> setVisibilityOr(v, android.view.View.GONE, !ingredients.leftHalf.isNullOrBlank()) }
        this.leftItemsView?.let { tv -> tv.text = ingredients.leftHalf }
        this.rightLabel?.let { v -> setVisibilityOr(v, android.view.View.GONE, !ingredients.rightHalf.isNullOrBlank()) }
        this.rightItemsView?.let { v -> setVisibilityOr(v, android.view.View.GONE, !ingredients.rightHalf.isNullOrBlank()) }
        this.rightItemsView?.let { tv -> tv.text = ingredients.rightHalf }
        this.wholeLabel?.let { v -> setVisibilityOr(v, android.view.View.GONE, !ingredients.whole.isNullOrBlank()) }
        this.wholeItemsView?.let { v -> setVisibilityOr(v, android.view.View.GONE, !ingredients.whole.isNullOrBlank()) }
        this.wholeItemsView?.let { tv -> tv.text = ingredients.whole }

        val instructions = checkoutOrderItem.specialInstruction
        this.specialInstructionView?.let { tv -> tv.text = instructions }
        // Blank instructions hide the view, though the text has already been set.
        this.specialInstructionView?.let { tv -> setVisibilityOr(tv, android.view.View.GONE, !instructions.isNullOrBlank()) }
        // Wire up the "Remove" and "Customize" buttons, if present
        removeButton?.let { btn ->
            setOnClickListener(btn) {
                // Handlers are re-attached on every render, so each click reports the orderItem
                // from the most recent model.
                actionListener?.onItemEdited(orderItem)
            }
        }

        customizeButton?.let { btn ->
            setOnClickListener(btn) {
                actionListener?.onItemClicked(orderItem)
            }
        }

        // Wire up the "Reorder" button, if present
        reorderButton?.let { btn ->
            setVisibilityOr(btn, android.view.View.GONE, checkoutOrderItem.btnReorderEnabled)

            setOnClickListener(btn) {
                actionListener?.onItemRemoved(orderItem)
            }
        }

        // Availability error
        this.availabilityErrorView?.let { v -> setGone(v) }
        // The error view is first hidden, then shown again only by one of these branches, so a row
        // reused for a new model does not keep a stale message; a non-blank availability error
        // takes precedence over both meal-balance states.
        if(!checkoutOrderItem.availabilityError.isNullOrBlank()) {
            this.availabilityErrorView?.let { v ->

                checkoutOrderItem.availabilityError?.let { msg ->
                    v.text = msg
                }
                setVisible(v)
            }
        } else if(checkoutOrderItem.mealItemStatus == MealBalanceState.Empty) {
            this.availabilityErrorView?.let { v ->
                setVisible(v)
                v.text = resources.getString(R.string.mgn_checkout_banner_msg_insuficient_meal_balance)
            }
        } else if(checkoutOrderItem.mealItemStatus == MealBalanceState.Loading) {
            this.availabilityErrorView?.let { v ->
                setVisible(v)
                v.text = resources.getString(R.string.mgn_checkout_banner_msg_no_meal_balance)
            }
        }

        // "Redeem points" checkbox
        val priceInPoints = checkoutOrderItem.priceInPoints

        // The label is formatted before the null check, so it is built even when priceInPoints is
        // null and the checkbox stays hidden.
        redeemPointsCheckBox?.let { btn ->
            val redeemPointsLabel = context.getString(R.string.mgn_checkout_template_redeem_points_for_order_item, unboxOrZero(priceInPoints))

            btn.text = redeemPointsLabel
            // The checkbox requires both a points price and an available item.
            setVisibilityOr(btn, android.view.View.GONE, priceInPoints != null && isAvailable)

            btn.isChecked = checkoutOrderItem.redeemPoints

            setOnClickListener(btn) {
                val checked = btn.isChecked

                // The listener fires only when the new checked state differs from the model; for
                // example with redeemPoints false, a click that checks the box makes !false ==
                // true, so onItemChecked is sent with true.
                if(!checkoutOrderItem.redeemPoints == checked) {
                    actionListener?.onItemChecked(orderItem, checked)
                }
            }
        }

        // Discount (amount/description)
        val discountAmount = checkoutOrderItem.discountAmount
        val discountDescription = checkoutOrderItem.discountDescription

        // Text is assigned first and visibility afterwards; the amount shows when discountAmount
        // is non-null and the description when it is non-empty, independently of each other.
        discountView?.let { v ->
            v.text = discountAmount?.formattedValue
        }

        discountDescriptionView?.let { v ->
            v.text = discountDescription
        }

        discountView?.let { v ->
            setVisibilityOr(v, android.view.View.GONE, discountAmount != null)
        }

        discountDescriptionView?.let { v ->
            setVisibilityOr(v, android.view.View.GONE, !discountDescription.isNullOrEmpty())
        }

    }
}
