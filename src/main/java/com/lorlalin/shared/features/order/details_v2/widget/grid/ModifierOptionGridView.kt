/*
 * Renders one modifier option as a grid cell and turns taps on it into SelectedOption requests.
 * The constructor inflates either a layout id read from attrs or the default grid cell layout,
 * looks up the child views and wires the plus, minus and half-and-half click handlers.
 * bindOptionNode must run before those handlers are useful. It stores the option's quantity and
 * selection, which the handlers read to compute the next request. It also resets and then sets
 * every control's visibility, icon, price, points and image. The view never changes its own
 * quantity on a tap: it only calls selectionListener and waits for the next bind to show the
 * result.
 */
package com.lorlalin.shared.features.order.details_v2.widget.grid

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.lorlalin.shared.util.SharedUtils.formatMoney
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.setVisibilityOr
import attributes.AttributeReader.readLayoutResId

/**
 * Every child view except quantityView is nullable, so the cell works with layouts that leave out
 * any of those ids.
 */
class ModifierOptionGridView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    companion object {
        const val DEFAULT_QUANTITY = 0
        private const val ON_ANIMATION_QUANTITY_SELECTED = "on_animation_quantity_selected"
    }

    /**
     * Set only by bindOptionNode from the current selection. The plus and minus handlers derive
     * the next quantity from it: with 2, plus sends 3 and minus sends 1, and with 0, minus sends
     * 0.
     */
    var quantity: Int = DEFAULT_QUANTITY
        private set

    /**
     * Kept from the last bind so the half-and-half handlers can tell whether the tapped half is
     * already the chosen one.
     */
    private var modifierSelection: ModifierSelection? = null

    val card: ViewGroup?
    val minus: View?
    val name: TextView?
    val plus: View?
    val check: ImageView?
    val soldOut: View?
    val price: TextView?
    val points: TextView?
    val quantityView: TextView
    val empty: ImageView?
    private val halfAndHalfLayout: View?
    val leftHalf: ImageView?
    val rightHalf: ImageView?
    val fullHalf: ImageView?
    val imageLogo: ImageView?
    val imageLogoWrapper: View?
    val quantitySelectorWrapper: View?
    private val transitionSet: androidx.transition.AutoTransition
    /**
     * Read once at construction; bindOptionNode shows points only when this resource flag is true.
     */
    private val pointsAmountVisible = resources.getBoolean(R.bool.is_points_amount_visible)

    /**
     * Defaults to a no-op, so taps before setSelectionListener or a direct assignment are dropped.
     */
    internal var selectionListener: (SelectedOption) -> Unit = {}
    private val heightListener: (Int) -> Unit = {}
    /**
     * Overwritten from the option on every bind; the click handlers and the visibility rules
     * depend on it.
     */
    var selectionStyle: OptionSelectionStyle = OptionSelectionStyle.RADIO

    init {
        // A layout id from the XML attributes takes precedence, and the default grid cell layout
        // is used when none is found.
        val resource = readLayoutResId(this, attrs)
        inflate(context, resource ?: R.layout.view_item_modification_cell_grid, this)
        card = findViewById(R.id.card)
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
        imageLogoWrapper = findViewById(R.id.image_wrapper)
        quantitySelectorWrapper = findViewById(R.id.quantity_selector_wrapper)

        // Runs its changes one after another over 150 ms. It is only started from bindOptionNode
        // when the quantity animation tag is set.
        transitionSet = androidx.transition.AutoTransition().apply {
            setDuration(150L)
            setOrdering(androidx.transition.TransitionSet.ORDERING_SEQUENTIAL)
            // Register this view once in the transition's view list
            var views: ArrayList<View>? = ArrayList(targets)
            if (views == null) {
                views = ArrayList()
            }
            if (!views.contains(this@ModifierOptionGridView)) {
                views.add(this@ModifierOptionGridView)
            }
            // The copied list holds the existing targets plus this view, so in effect only this
            // view is newly added as a target.
            views.forEach { if (it !in targets) addTarget(it) }
            quantitySelectorWrapper?.let { addTarget(it) }
            plus?.let { addTarget(it) }
            minus?.let { addTarget(it) }
            empty?.let { addTarget(it) }

            addTarget(quantityView)
        }

        // The half modifier is null because stepper quantities carry no side.
        plus?.setOnClickListener {
            selectionListener(SelectedOption(quantity + 1, null))
        }
        minus?.setOnClickListener {
            // Clamped so that tapping minus at quantity 0 still requests 0 rather than -1.
            selectionListener(SelectedOption(maxOf(0, quantity - 1), null))
        }

        // Tapping the half that is already selected while quantity is at least 1 requests 0 to
        // clear it. Otherwise it requests that half, with quantity 2 for WHOLE and 1 otherwise.
        // Example: if LEFT is selected with quantity 1, tapping left sends (0, null) and tapping
        // right sends (1, RIGHT).
        leftHalf?.onClick {
            val left = HalfModifier.LEFT
            if (left == modifierSelection?.halfModifier && quantity >= 1) {
                selectionListener(SelectedOption(0, null))
            } else {
                selectionListener(SelectedOption(if (HalfModifier.WHOLE == left) 2 else 1, left))
            }
        }
        rightHalf?.onClick {
            val right = HalfModifier.RIGHT
            if (right == modifierSelection?.halfModifier && quantity >= 1) {
                selectionListener(SelectedOption(0, null))
            } else {
                selectionListener(SelectedOption(if (HalfModifier.WHOLE == right) 2 else 1, right))
            }
        }
        // Because full is always WHOLE, choosing it always requests quantity 2.
        fullHalf?.onClick {
            val full = HalfModifier.WHOLE
            if (full == modifierSelection?.halfModifier && quantity >= 1) {
                selectionListener(SelectedOption(0, null))
            } else {
                selectionListener(SelectedOption(if (HalfModifier.WHOLE == full) 2 else 1, full))
            }
        }
    }

    /**
     * The tag works as a one-shot flag. The next bindOptionNode sees it, clears it and animates
     * that single rebind.
     */
    fun setQuantityAnimationTag(animate: Boolean) {
        quantitySelectorWrapper?.let {
            it.tag = if (animate) ON_ANIMATION_QUANTITY_SELECTED else null
        }
    }

    /**
     * Applies one option node to the cell. It combines this modifier's selection with an existing
     * selection to decide whether the option looks selected. The selection limits flag and the
     * style decide whether plus is enabled. It then fills in the image, name, price with calories,
     * sold-out state and points. Every control is reset first, so a recycled cell shows no
     * leftovers from a previous option.
     */
    @SuppressLint("SetTextI18n")
    fun bindOptionNode(
        node: ModifierTreeNode.OptionNode,
        modifierSelection: ModifierSelection?,
        existingSelectedOption: ModifierSelection?,
        selectionLimitsReached: Boolean,
        showZeroAmount: Boolean,
        isPointsStoreEnabled: Boolean,
        shouldHideAllImages: Boolean
    ) {
        val option = node.option
        selectionStyle = option.selectionStyle
        val optionQuantity = modifierSelection?.quantity ?: 0
        val existingQuantity = existingSelectedOption?.quantity ?: 0

        // Only this modifier's own quantity is stored for the handlers, while the display uses the
        // total. Example: own 1 and existing 2 show 3, but plus requests 2.
        quantity = optionQuantity
        this.modifierSelection = modifierSelection
        val totalQuantity = optionQuantity + existingQuantity
        val isSelected = totalQuantity > 0

        // These four styles toggle on tap; any other style uses the plus and minus stepper.
        val isSelectable =
            selectionStyle == OptionSelectionStyle.RADIO ||
                    selectionStyle == OptionSelectionStyle.CHECKBOX ||
                    selectionStyle == OptionSelectionStyle.TOGGLE ||
                    selectionStyle == OptionSelectionStyle.HALF_MODIFIER

        // Plus is enabled until the limit is reached. After that, RADIO stays enabled so the
        // choice can still be switched, while every other style is disabled.
        val shouldDisablePlus = when {
            !selectionLimitsReached -> false
            !isSelectable -> true
            selectionStyle == OptionSelectionStyle.RADIO -> false
            else -> true
        }

        val halfModifier = modifierSelection?.halfModifier
        plus?.isEnabled = !shouldDisablePlus
        // Only unselected options are dimmed to 0.38 alpha and lowered in elevation. A selected
        // option keeps full emphasis even at the limit.
        val disabledState = shouldDisablePlus && !isSelected
        val alpha = if (disabledState) .38f else 1f
        empty?.alpha = alpha

        card?.elevation = resources.getDimension(
            if (disabledState) R.dimen.elevation_modifier_card_inactive
            else R.dimen.elevation_modifier_card
        )

        imageLogoWrapper?.isSelected = isSelected

        // Any running transition is finished first, so the new state is not blended with a
        // half-finished animation. A new transition starts only when the tag was set, and it is
        // cleared so the animation happens once.
        androidx.transition.TransitionManager.endTransitions(this)
        if (quantitySelectorWrapper?.tag == ON_ANIMATION_QUANTITY_SELECTED) {
            setQuantityAnimationTag(false)
            androidx.transition.TransitionManager.beginDelayedTransition(this, transitionSet)
        }

        empty?.apply {
            // Stepper styles show a plus icon in the empty slot. RADIO and CHECKBOX swap in their
            // own icons again further down.
            setImageResource(
                    if ((selectionStyle != OptionSelectionStyle.RADIO) && (selectionStyle != OptionSelectionStyle.CHECKBOX) && (selectionStyle != OptionSelectionStyle.TOGGLE) && (selectionStyle != OptionSelectionStyle.HALF_MODIFIER)) R.drawable.ic_modifier_empty_plus
                    else R.drawable.ic_modifier_empty
            )
        }

        val isHalfModifier = selectionStyle == OptionSelectionStyle.HALF_MODIFIER
        halfAndHalfLayout?.setVisibilityOr(View.GONE, isHalfModifier)
        // The whole-cell click handler is rebuilt on every bind so it carries this bind's
        // quantity.
        setOnClickListener(OptionClickListener(this, optionQuantity))

        // In half-and-half mode the stepper and check are hidden. All three half icons are reset
        // to unselected, and only the selection's half is highlighted, and only when the option is
        // selected.
        if (isHalfModifier) {
            quantitySelectorWrapper?.visibility = View.INVISIBLE
            minus?.visibility = View.GONE
            plus?.visibility = View.GONE
            check?.visibility = View.GONE
            quantityView.visibility = View.GONE
            empty?.visibility = View.GONE
            leftHalf?.setImageResource(R.drawable.ic_half_modified_left_unselected)
            rightHalf?.setImageResource(R.drawable.ic_half_modified_right_unselected)
            fullHalf?.setImageResource(R.drawable.ic_half_modified_whole_unselected)
            if (isSelected) {
                when (halfModifier) {
                    HalfModifier.LEFT -> leftHalf?.setImageResource(R.drawable.ic_half_modified_left_selected)
                    HalfModifier.RIGHT -> rightHalf?.setImageResource(R.drawable.ic_half_modified_right_selected)
                    HalfModifier.WHOLE -> fullHalf?.setImageResource(R.drawable.ic_half_modified_whole_selected)
                    else -> {
                    }
                }
            }
        } else {
            // This is the baseline for the other styles. The branches below reveal only what the
            // selection state needs.
            quantitySelectorWrapper?.visibility = View.INVISIBLE
            minus?.visibility = View.GONE
            plus?.visibility = View.INVISIBLE
            check?.visibility = View.INVISIBLE
            quantityView.setGone()
            quantityView.text = " "
            when (selectionStyle) {
                OptionSelectionStyle.RADIO -> {
                    check?.setImageResource(R.drawable.ic_modifier_check)
                    empty?.setImageResource(R.drawable.ic_modifier_empty)
                }

                OptionSelectionStyle.CHECKBOX -> {
                    check?.setImageResource(R.drawable.ic_modifier_checked_checkbox)
                    empty?.setImageResource(R.drawable.ic_modifier_empy_checkbox)
                }

                else -> {
                }
            }

            when {
                // A "no thanks" entry shows neither the empty nor the selected indicator from this
                // block.
                node.isNoThanks -> {
                    empty?.visibility = View.INVISIBLE
                }

                else -> {

                    val isToggle = option.isToggle
                    when {
                        isSelected -> {

                            // Tap-to-select styles show the check mark, or the toggle-on icon for
                            // toggles. Stepper styles show plus, minus and the combined total
                            // instead.
                            if (isSelectable) {
                                check?.visibility = View.VISIBLE
                                if (isToggle) {
                                    check?.setImageResource(R.drawable.ic_item_toggle_on)
                                    minus?.visibility = View.INVISIBLE
                                } else {
                                    minus?.visibility =
                                        if (option.level == Level.Price || option.minQuantity > 0 || isSelectable) View.INVISIBLE
                                        else View.VISIBLE
                                }
                            } else {
                                quantitySelectorWrapper?.visibility = View.VISIBLE
                                plus?.visibility = View.VISIBLE
                                minus?.visibility = View.VISIBLE
                                quantityView.setVisible()
                                quantityView.text = totalQuantity.toString()
                            }
                            empty?.visibility = View.INVISIBLE
                        }

                        else -> {
                            // An unselected toggle shows its off icon in the empty slot in place
                            // of the style's usual icon.
                            if (isToggle) {
                                empty?.setImageResource(R.drawable.ic_item_toggle_off)
                            }
                            empty?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        // A "no thanks" entry always gets its own local drawable, even when all images are hidden.
        // Other options load their picture with a fallback image on error, unless images are
        // hidden, in which case the image is cleared.
        if (node.isNoThanks) {
            imageLogo?.let {
                Glide
                    .with(it)
                    .load(R.drawable.ic_option_no_thanks)
                    .into(it)
            }
        } else if (!shouldHideAllImages) {

            imageLogo?.let {
                Glide
                    .with(it)
                    .load(option.pic)
                    .error(R.drawable.ic_modification_cell_no_image)
                    .into(it)
            }
        } else {
            imageLogo?.setImageDrawable(null)
        }

        if (node.option.isPlaceholder) {
            name?.setText(R.string.mgn_item_modification_no_thanks_option)
        } else {
            name?.text = option.name
        }

        // Badges are cleared so a recycled cell shows none from a previous option.
        if (name is BadgeTextView) {
            name.setBadges(emptyList())
        }

        // Half-and-half pricing adjusts the base amount. PIZZA_INGREDIENTS on one half is halved,
        // for example 300 becomes 150 for LEFT. PIZZA_HALF_INGREDIENTS on WHOLE is doubled, for
        // example 150 becomes 300.
        var optionPrice = option.amount
        if (isHalfModifier) {
            if (option.modType == ModType.PIZZA_INGREDIENTS && (halfModifier == HalfModifier.LEFT || halfModifier == HalfModifier.RIGHT)) {
                optionPrice /= 2
            } else if (option.modType == ModType.PIZZA_HALF_INGREDIENTS && halfModifier == HalfModifier.WHOLE) {
                optionPrice *= 2
            }
        }

        // Calories Display Info
        val calories = if (option.calories == null || option.calories == -1) 0 else option.calories

        // Calories appear only when display is enabled, and a 0 value also needs
        // isDisplayZeroCalories. Example: -1 becomes 0, and with zero display off the message is
        // empty.
        val caloriesMessageDisplay = if (option.isDisplayCalories &&
            (option.isDisplayZeroCalories || calories == null || calories != 0)
        ) {
            this.resources.getString(R.string.mgn_template_calories_modifier_option, calories)
        } else {
            ""
        }

        val caloriesFormat = resources
            .getString(R.string.mgn_template_calories_modifier_option_separator)

        price?.visibility = View.VISIBLE

        price?.drawableEnd(if (option.isEligibleForMealPlanFlag) R.drawable.ic_meal_plan else null)

        // These cases are checked in order. Placeholders hide the price. Meal-plan options show "1
        // <meal>" plus calories. Non-negative prices show the amount plus calories. A negative
        // price falls back to calories alone, or hides the price.
        when {
            option.isPlaceholder -> {
                price?.setGone()
            }
            option.isEligibleForMealPlanFlag -> {
                val mealPlanPrice = "1 " + resources.getString(R.string.mgn_meal)
                val caloriesDisplay = if (caloriesMessageDisplay.isNotEmpty()) {
                    "$caloriesFormat $caloriesMessageDisplay"
                } else {
                    ""
                }
                price?.text = "$mealPlanPrice $caloriesDisplay".trim()
            }
            optionPrice >= 0 -> {
                val formattedPrice = formatMoney(context, optionPrice, null)
                // A zero price is shown only when showZeroAmount is set. Trimming removes the
                // stray space when a part is empty, so price 0 with no calories leaves an empty
                // but visible text.
                val amount = (if (optionPrice > 0 || showZeroAmount) formattedPrice else null) ?: ""
                val caloriesDisplay = if (caloriesMessageDisplay.isNotEmpty()) {
                    "$caloriesFormat $caloriesMessageDisplay"
                } else {
                    ""
                }
                price?.text = "$amount $caloriesDisplay".trim()
            }
            caloriesMessageDisplay.isNotEmpty() -> {
                price?.text = caloriesMessageDisplay
            }
            else -> {
                price?.visibility = View.GONE
            }
        }

        // This runs after the selection layout, so a sold-out option loses its selection controls
        // whatever was set above.
        if (option.isSoldOut) {
            soldOut?.visibility = View.VISIBLE
            halfAndHalfLayout?.setGone()
            empty?.setGone()
            check?.setGone()
            plus?.setGone()
            quantitySelectorWrapper?.setGone()
        } else {
            soldOut?.visibility = View.GONE
        }

        // All four conditions must hold: the store is enabled, the resource flag is set, the
        // option has points and there are enough to buy it.
        val isPointApply =
            isPointsStoreEnabled && pointsAmountVisible && option.points > 0 && option.isEnoughPointsToBuy

        points?.setVisibilityOr(View.GONE, isPointApply)

        if (isPointApply) {
            val pointSingular = resources.getString(R.string.mgn_dine_in_check_pt_lbl)
            val pointsPlural = resources.getString(R.string.mgn_dine_in_check_pts_lbl)

            // The unit is plural only above one point, so 1 uses the singular label and 2 uses the
            // plural.
            points?.text = String.format(
                resources.getString(R.string.mgn_format_option_item_price_in_points),
                option.points, if (option.points > 1) pointsPlural else pointSingular
            )
        }

        // Reports the card's current height, or 0 when the layout has no card.
        heightListener(card?.height ?: 0)
    }

    /**
     * Replaces any earlier listener. All later taps on plus, minus and the halves go to this one.
     */
    fun setSelectionListener(listener: (SelectedOption) -> Unit) {
        selectionListener = listener
    }
}
