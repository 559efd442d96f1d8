/*
 * Renders one modifier option row and turns taps into SelectedOption requests. init inflates a
 * layout, looks up the child views and wires the plus, minus and half-image clicks, plus a
 * whole-row tap through OptionTapListener. bind then sets icons, visibility, name, price or
 * calorie text, sold-out and points from an OptionNode and its current ModifierSelection. bind
 * also stores quantity and selection, and the click handlers read them to build the next request,
 * so clicks reflect the last bound state. Taps never change the view directly: they only call the
 * listener from setSelectionListener, which defaults to a no-op, and the row changes only on the
 * next bind.
 */
package com.lorlalin.shared.features.order.details_v2.widget.linear

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import attributes.AttributeReader
import com.bumptech.glide.Glide
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.ui.HalfModifier
import com.lorlalin.shared.data.ui.Level
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelection
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.tree.OptionSelectionStyle
import com.lorlalin.shared.features.order.list.view.BadgeTextView
import com.lorlalin.shared.util.drawableEnd
import com.lorlalin.shared.util.SharedUtils
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible

class ModifierOptionView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * Read once per view; points are shown only when this flag is set and the option has points
     * above zero.
     */
    private val pointsAmountVisible = resources.getBoolean(R.bool.is_points_amount_visible)

    /**
     * Starts as the shared no-op, so clicks before setSelectionListener are dropped.
     */
    private var selectionListener: (SelectedOption) -> Unit = NoOpSelectionListener

    /**
     * Written only by bind; click handlers build the next quantity from it, e.g. plus at 2 sends
     * 3.
     */
    var quantity: Int = 0
        private set

    /**
     * Last bound selection; the half-image handlers compare its halfModifier to tell a deselect
     * tap from a new pick.
     */
    private var selection: ModifierSelection? = null

    /**
     * Public so OptionTapListener can choose toggle or increment; bind overwrites it with the
     * option's style.
     */
    var selectionStyle: OptionSelectionStyle = OptionSelectionStyle.RADIO

    /**
     * Lets OptionTapListener reach the private listener; it always calls whichever listener is
     * current.
     */
    fun onOptionSelected(option: SelectedOption) = selectionListener(option)

    /**
     * Nullable because the layout can come from an attribute; quantityView is non-null, so any
     * layout used must contain R.id.quantity.
     */
    val minus: View?
    val name: TextView?
    val plus: View?
    val check: ImageView?
    val empty: ImageView?
    val soldOut: View?
    val price: TextView?
    val points: TextView?
    val quantityView: TextView

    /**
     * Shown only for HALF_MODIFIER options, and hidden again by bind when the option is sold out.
     */
    private val halfAndHalfLayout: View?
    val leftHalf: ImageView?
    val rightHalf: ImageView?
    val fullHalf: ImageView?

    val imageLogo: ImageView?

    @SuppressLint("SetTextI18n")
    fun bind(node: ModifierTreeNode.OptionNode, selection: ModifierSelection?) {
        val option = node.option

        val style = option.selectionStyle
        selectionStyle = style

        // No selection counts as quantity 0; any quantity above 0 counts as selected.
        val quantity = selection?.quantity ?: ZERO
        this.quantity = quantity
        this.selection = selection
        val selected = quantity > ZERO

        // These styles use the plain empty icon; every other style, such as QUANTITY, gets the
        // empty-plus icon and the quantity controls.
        val doNotDisplayPlusIcon = style == OptionSelectionStyle.RADIO
                || style == OptionSelectionStyle.CHECKBOX
                || style == OptionSelectionStyle.TOGGLE
                || style == OptionSelectionStyle.HALF_MODIFIER

        val halfModifier: HalfModifier? = selection?.halfModifier

        empty?.setImageResource(if (doNotDisplayPlusIcon) {
            R.drawable.ic_modifier_empty
        } else {
            R.drawable.ic_modifier_empty_plus
        })

        val isHalfAndHalf = option.selectionStyle == OptionSelectionStyle.HALF_MODIFIER
        halfAndHalfLayout?.setVisibilityOr(View.GONE, isHalfAndHalf)

        // Half mode hides the quantity controls, resets all three half images to unselected, then
        // lights only the one matching halfModifier when quantity is above 0; a selection with no
        // halfModifier leaves all three unselected.
        if (isHalfAndHalf) {
            minus?.visibility = View.GONE
            plus?.visibility = View.GONE
            check?.visibility = View.GONE
            quantityView.visibility = View.GONE
            empty?.visibility = View.GONE

            leftHalf?.setImageResource(R.drawable.ic_half_modified_left_unselected)
            rightHalf?.setImageResource(R.drawable.ic_half_modified_right_unselected)
            fullHalf?.setImageResource(R.drawable.ic_half_modified_whole_unselected)

            if (selected) {
                when (halfModifier) {
                    HalfModifier.LEFT -> {
                        leftHalf?.setImageResource(R.drawable.ic_half_modified_left_selected)
                    }

                    HalfModifier.RIGHT -> {
                        rightHalf?.setImageResource(R.drawable.ic_half_modified_right_selected)
                    }

                    HalfModifier.WHOLE -> {
                        fullHalf?.setImageResource(R.drawable.ic_half_modified_whole_selected)
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
        } else {
            // Resets each control to a baseline before the state branches; plus and check become
            // INVISIBLE, so they keep their layout space, while minus and the count are removed.
            minus?.visibility = View.GONE
            plus?.visibility = View.INVISIBLE
            check?.visibility = View.INVISIBLE
            quantityView.setGone()
            quantityView.text = " "

            // RADIO and CHECKBOX pick their own check and empty icon pairs; other styles keep the
            // empty icon set earlier.
            when (style) {
                OptionSelectionStyle.RADIO -> {
                    check?.setImageResource(R.drawable.ic_modifier_check)
                    empty?.setImageResource(R.drawable.ic_modifier_empty)
                }
                OptionSelectionStyle.CHECKBOX -> {
                    check?.setImageResource(R.drawable.ic_modifier_checked_checkbox)
                    empty?.setImageResource(R.drawable.ic_modifier_empy_checkbox)
                }
                else -> {
                    // do nothing
                }
            }

            when {
                // Branch order matters: a blocked node hides the empty icon even when selected,
                // and check stays invisible.
                node.isBlocked -> {
                    empty?.visibility = View.INVISIBLE
                }
                selected -> {
                    if (doNotDisplayPlusIcon) {
                        check?.visibility = View.VISIBLE
                        // Toggle options reuse the check view with the toggle-on image, and minus
                        // stays invisible.
                        if (option.isToggle) {
                            check?.setImageResource(R.drawable.ic_item_toggle_on)
                            minus?.visibility = View.INVISIBLE
                        } else if (option.level != Level.Price
                            && option.minQuantity <= ZERO
                            && !doNotDisplayPlusIcon) {

                            minus?.visibility = View.VISIBLE
                        } else {
                            minus?.visibility = View.INVISIBLE
                        }
                    } else {
                        // Plus-style options show both steppers and the count, e.g. quantity 3
                        // shows "3".
                        plus?.visibility = View.VISIBLE
                        minus?.visibility = View.VISIBLE
                        quantityView.setVisible()
                        quantityView.text = quantity.toString()
                    }
                    empty?.visibility = View.INVISIBLE
                }
                else -> {
                    // An unselected toggle shows the toggle-off image in the empty slot instead of
                    // a check box.
                    if (option.isToggle) {
                        empty?.setImageResource(R.drawable.ic_item_toggle_off)
                    }
                    empty?.visibility = View.VISIBLE
                }
            }
        }

        imageLogo?.let {
            // The same view is the failure and success target, so the load outcome drives the
            // logo's own visibility.
            Glide.with(it).load(option.pic).listener(ImageLoadListener(it, it)).into(it)
        }

        val isPlaceholder = option.isPlaceholder
        // Placeholder options show a fixed string instead of their name.
        if (isPlaceholder) {
            name?.setText(R.string.mgn_item_modification_no_thanks_option)
        } else {
            name?.text = option.name
        }

        // Badges are cleared on every bind.
        if (name is BadgeTextView) {
            name.setBadges(listOf())
        }

        // Only half-mode options adjust the price, using the current halfModifier:
        // PIZZA_INGREDIENTS halves on LEFT or RIGHT (2.00 becomes 1.00), and
        // PIZZA_HALF_INGREDIENTS doubles on WHOLE (1.50 becomes 3.00). With no halfModifier, the
        // amount is unchanged.
        var price: Double = option.amount
        if (isHalfAndHalf) {
            when {
                option.modType == ModType.PIZZA_INGREDIENTS -> {
                    when (halfModifier) {
                        HalfModifier.LEFT,
                        HalfModifier.RIGHT -> price /= 2
                        else -> {
                            // do nothing
                        }
                    }
                }
                option.modType == ModType.PIZZA_HALF_INGREDIENTS -> {
                    when (halfModifier) {
                        HalfModifier.WHOLE -> price *= 2
                        else -> {
                            // do nothing
                        }
                    }
                }
            }
        }

        // Null and -1 calories are both treated as 0.
        var calorie: Int? = option.calories
        if (calorie != null && calorie != -1) {
            calorie = calorie
        } else {
            calorie = 0
        }

        // Calorie text requires isDisplayCalories, plus either nonzero calories or
        // isDisplayZeroCalories; otherwise it is empty, and the branches below test for that.
        val calorieString = if (option.isDisplayCalories && (calorie != 0 || option.isDisplayZeroCalories)) {
            resources.getString(R.string.mgn_template_calories_modifier_option, calorie)
        } else {
            ""
        }

        val calorieSeparator = resources.getString(R.string.mgn_template_calories_modifier_option_separator)

        // Made visible up front; only the last branch of the text choice hides it again.
        this.price?.visibility = View.VISIBLE
        val isMealPlan = option.isEligibleForMealPlanFlag
        this.price?.let {
            it.drawableEnd(
                if (isMealPlan) R.drawable.ic_meal_plan else null
            )
        }

        // Priority is meal plan, then any non-negative price (0.0 still prints as money), then
        // calories alone, else hidden. A price with no calorie text is trimmed of the trailing
        // space.
        val visibleText = when {
            isMealPlan -> {
                val mealText = "1 " + resources.getString(R.string.mgn_meal)
                val separator = if (calorieString.isNotEmpty()) {
                    calorieSeparator + " " + calorieString
                } else {
                    ""
                }
                (mealText + " " + separator).trim()
            }
            price >= 0 -> {
                val priceText = SharedUtils.formatMoney(context, price, null)
                val separator = if (calorieString.isNotEmpty()) {
                    calorieSeparator + " " + calorieString
                } else {
                    ""
                }
                (priceText + " " + separator).trim()
            }
            calorieString != "" -> {
                calorieString
            }
            else -> {
                this.price?.visibility = View.GONE
                ""
            }
        }

        // Mirrors the first three branches, so text is only written when the view stays visible.
        if (isMealPlan || price >= 0 || calorieString != "") {
            this.price?.text = visibleText
        }

        // Sold-out overrides the earlier half-and-half visibility, so the half images are hidden
        // even for HALF_MODIFIER options.
        if (option.isSoldOut) {
            soldOut?.visibility = View.VISIBLE
            halfAndHalfLayout?.setVisibilityOr(View.GONE, false)
        } else {
            soldOut?.visibility = View.GONE
        }

        val isShowPoints = pointsAmountVisible && option.points > 0

        points?.setVisibilityOr(View.GONE, isShowPoints)

        if (isShowPoints) {
            val PointsTextSingular = resources.getString(R.string.mgn_dine_in_check_pt_lbl)
            val PointsTextPlural = resources.getString(R.string.mgn_dine_in_check_pts_lbl)
            points?.let {
                val format = resources.getString(R.string.mgn_format_menu_item_price_in_points)
                // Uses the plural label when points are above 1 and the singular one for exactly
                // 1.
                points.text = String.format(format, option.points, if (option.points > 1) PointsTextPlural else PointsTextSingular)
            }
        }
    }

    /**
     * Every click path reads the property at click time, so a later replacement takes effect
     * without rebinding.
     */
    fun setSelectionListener(listener: (SelectedOption) -> Unit) {
        selectionListener = listener
    }

    init {
        // Uses the layout from the attribute if there is one, else the default. Inflating with
        // this as root attaches the children here, which the findViewById calls below rely on.
        inflate(context, AttributeReader.readLayoutAttribute(this, attrs) ?: R.layout.view_item_modification_cell, this)

        minus = findViewById(R.id.minus)
        name = findViewById(R.id.name)
        plus = findViewById(R.id.plus)
        check = findViewById(R.id.check)
        soldOut = findViewById(R.id.layout_sold_out)
        price = findViewById(R.id.price)
        points = findViewById(R.id.points)
        quantityView = findViewById(R.id.quantity)

        empty = findViewById(R.id.empty)
        halfAndHalfLayout = findViewById(R.id.layout_half_and_half)
        leftHalf = findViewById(R.id.left_half)
        rightHalf = findViewById(R.id.right_half)
        fullHalf = findViewById(R.id.full_half)
        imageLogo = findViewById(R.id.image_logo)

        // Both send the last bound quantity plus or minus one with no half; neither clamps, so
        // limits are left to the listener.
        plus?.setOnClickAction { selectionListener(SelectedOption(quantity + 1, null)) }
        minus?.setOnClickAction { selectionListener(SelectedOption(quantity - 1, null)) }

        // Tapping the left half while it is already selected with quantity 1 or more sends 0 with
        // no half to clear it; otherwise it sends quantity 1 with LEFT, replacing any other half.
        leftHalf?.setOnClickAction {
            val tryingToDeselectLeft = HalfModifier.LEFT == selection?.halfModifier && quantity >= 1

            if (tryingToDeselectLeft) {
                selectionListener(SelectedOption(0, null))
            } else {
                val newQuantity = if (HalfModifier.LEFT == HalfModifier.WHOLE) {
                    2
                } else {
                    1
                }
                selectionListener(SelectedOption(newQuantity, HalfModifier.LEFT))
            }
        }

        // Same rule for the right half: re-tapping clears it, otherwise it sends quantity 1 with
        // RIGHT.
        rightHalf?.setOnClickAction {
            val tryingToDeselectRight = HalfModifier.RIGHT == selection?.halfModifier && quantity >= 1

            if (tryingToDeselectRight) {
                selectionListener(SelectedOption(0, null))
            } else {
                val newQuantity = if (HalfModifier.RIGHT == HalfModifier.WHOLE) {
                    2
                } else {
                    1
                }
                selectionListener(SelectedOption(newQuantity, HalfModifier.RIGHT))
            }
        }

        // Picking the whole sends quantity 2 with WHOLE; re-tapping it while selected clears to 0.
        fullHalf?.setOnClickAction {
            val tryingToDeselectFullItem = HalfModifier.WHOLE == selection?.halfModifier && quantity >= 1

            if (tryingToDeselectFullItem) {
                selectionListener(SelectedOption(0, null))
            } else {
                val newQuantity = if (HalfModifier.WHOLE == HalfModifier.WHOLE) {
                    2
                } else {
                    1
                }
                selectionListener(SelectedOption(newQuantity, HalfModifier.WHOLE))
            }
        }

        // The whole-row tap reads selectionStyle and quantity from this view at click time.
        setOnClickListener(OptionTapListener(this))
    }

    companion object {
        /**
         * The default quantity and the threshold for counting as selected.
         */
        const val ZERO = 0
    }
}

// The row's tap, moved verbatim from the merged brands click dispatcher (kind 28).
class OptionTapListener(val target: Any) : View.OnClickListener {
    /**
     * RADIO, CHECKBOX and TOGGLE flip between 0 and 1. QUANTITY adds one, e.g. 2 becomes 3.
     * HALF_MODIFIER and any other style ignore row taps, leaving the half images to handle them.
     */
    override fun onClick(v: View?) {
                val optionView = target as ModifierOptionView
                when (optionView.selectionStyle) {
                    OptionSelectionStyle.RADIO, OptionSelectionStyle.CHECKBOX, OptionSelectionStyle.TOGGLE -> {
                        // Toggle between unselected and selected.
                        if (optionView.quantity > 0) {
                            optionView.onOptionSelected(SelectedOption(0, null))
                        } else {
                            optionView.onOptionSelected(SelectedOption(1, null))
                        }
                    }
                    OptionSelectionStyle.QUANTITY -> optionView.onOptionSelected(SelectedOption(optionView.quantity + 1, null))
                    else -> {}
                }
    }
}
