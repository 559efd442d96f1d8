/*
 * Tip picker made of four percentage sections, a typed amount field and a 0 to 100 slider whose
 * progress is the courier's share of the tip. Section taps, typed amounts, slider moves and
 * tipBase changes all end by assigning currentTipValue, whose setter notifies
 * tipValueChangeListener only when the value actually changes. programmaticChange is raised while
 * the view writes the amount field itself, and setValue detaches the listener so an outside update
 * is not reported back. Percentage tips keep their percent, so a new tipBase recomputes the shown
 * amount.
 */
package com.lorlalin.shared.features.checkout.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.LocationDefaultTip
import com.lorlalin.shared.features.checkout.TipValue
import com.lorlalin.shared.presentation.widget.MaeganSeekBar
import com.lorlalin.shared.util.setOnClick
import com.lorlalin.shared.util.setVisibilityOr
import java.util.regex.Pattern
import kotlin.math.roundToInt

class TipSelectorView : ConstraintLayout {

    /**
     * Section i shows and applies tipPercentages[i], so the percentages need at least as many
     * entries as there are section views.
     */
    private val tipViews: ArrayList<TextView>
    /**
     * Null when the inflated layout has no title view; titleText then reads null and ignores
     * writes.
     */
    private val titleView: TextView?
    val tipSplitSlider: SeekBar
    val restaurantTipSharePct: TextView
    val courierTipSharePct: TextView
    private val tipSplitGroup: View
    /**
     * True only while setAbsoluteTip, setPercentageTip or setValue run, so listeners and watchers
     * triggered during those writes see it set.
     */
    var programmaticChange: Boolean = false
    /**
     * Set by setValue and never reset in this class.
     */
    var valueSet: Boolean = false
    /**
     * Latches true on a section tap or an absolute tip and is never reset here, after which
     * predefinedSelectedSectionIndex reads null.
     */
    private var sectionSelectionCleared: Boolean = false

    /**
     * Index of the preselected tip section; null once a tip has been selected in this view.
     */
    var predefinedSelectedSectionIndex: Int? = null
        get() = if (sectionSelectionCleared) null else field

    val percentPattern = Pattern.compile("(.+\\.\\d{2})")
    val dotPattern = Pattern.compile("\\.")
    /**
     * Lazy, so the amount watcher is attached only the first time this view writes the field
     * through setPercentageTip or setValue.
     */
    private val tipAmountView: EditText by lazy {
        val et = findViewById<EditText>(R.id.tip_amount)
        et.addTextChangedListener(TipAmountTextWatcher(this))
        et
    }
    private val decimalDigits = 2
    /**
     * Slot 0 is always 0, shown as the no-tip label; setTipPercentages replaces the other three.
     */
    private var tipPercentages: Array<Int> = DEFAULT_TIP_PERCENTAGES

    var tipValueChangeListener: ((TipValue) -> Unit)? = null

    /**
     * The value that is used to scale the percentage values.
     */
    var tipBase: Double = 0.0
        set(value) {
            // Negative bases clamp to 0.
            field = if (value < 0) 0.0 else value

            // Re-applying the same percent rewrites the amount field and emits a new PercentTip
            // with the new base; absolute tips are left alone.
            val curTip = currentTipValue
            if (curTip is TipValue.PercentTip) {
                setPercentageTip(curTip.value.toInt())
            }
        }

    /**
     * The current selected tip value
     */
    var currentTipValue: TipValue = TipValue.AbsoluteTip()
        private set(value) {
            // Equal values are dropped, so the listener never hears the same tip twice in a row.
            if (field == value) return

            field = value
            tipValueChangeListener?.invoke(value)
        }


    var splitEnabled: Boolean = true
        set(value) {
            // Repeated assignments are ignored so the tip is not re-emitted.
            if (field == value) return
            field = value
            tipSplitGroup.setVisibilityOr(GONE, value)
            val courierPercentage = tipSplitSlider.progress
            // When disabling, applyProgressTip(100) below relabels these to 0% restaurant and 100%
            // courier.
            updateSplitLabels(courierPercentage)
            if (value) {
                applyProgressTip(tipSplitSlider.progress)
            } else {
                // With the split off the whole tip goes to the courier part, while the slider
                // keeps its position for when the split returns.
                applyProgressTip(100)
            }
        }

    var titleText: CharSequence?
        get() = titleView?.text
        set(value) {
            titleView?.text = value
        }

    constructor(context: Context, attrs: AttributeSet?) :
            super(context, attrs, 0) {
        // A layout named in the XML attributes replaces the default one and must provide the ids
        // looked up below.
        val layout = AttributeReader.readLayout(this, attrs)
        View.inflate(context, layout ?: R.layout.view_tip_selector, this)
        // The id order fixes which percentage each section shows.
        tipViews = listOf(R.id.tip_1, R.id.tip_2, R.id.tip_3, R.id.tip_4)
            .mapTo(arrayListOf<TextView>()) { findViewById<TextView>(it) }

        titleView = findViewById(R.id.title)

        tipSplitSlider = findViewById(R.id.tip_split_slider)

        val restaurantIcon = findViewById<View>(R.id.restaurant_icon)
        val courierIcon = findViewById<View>(R.id.courier_icon)
        restaurantTipSharePct = findViewById(R.id.restaurant_tip_share_pct)
        courierTipSharePct = findViewById(R.id.courier_tip_share_pct)
        tipSplitGroup = findViewById(R.id.tip_split_group)

        // The first render uses the default percentages 0, 5, 10 and 15.
        renderTips()

        tipSplitSlider.max = 100
        // Starts at an even split: progress 50 gives 50% to each side.
        tipSplitSlider.progress = 50
        tipSplitSlider.isHapticFeedbackEnabled = true

        restaurantIcon.setOnClickListener {
            val courierPercentage = tipSplitSlider.progress
            // Each icon tap moves the split 20 points toward that side; SeekBar clamps the result,
            // so progress 10 minus 20 lands on 0.
            tipSplitSlider.progress = courierPercentage - 20
        }
        courierIcon.setOnClickListener {
            val courierPercentage = tipSplitSlider.progress
            tipSplitSlider.progress = courierPercentage + 20
        }

        tipSplitSlider.setOnSeekBarChangeListener(TipSeekBarListener(this))
        // Seeds the 50%/50% labels and gives the initial absolute tip a courier part of 50.
        applyProgressTip(tipSplitSlider.progress)
    }

    // The amount field's watcher sets the typed amount through this call form.
    fun setAbsoluteTipFrom(tipAmount: Double) = setAbsoluteTip(tipAmount)

    // The amount field keeps at most this many whole digits.
    val sectionCount: Int get() = tipViews.size

    /**
     * Deselects every section and records the typed amount as an absolute tip; NaN or infinite
     * input is stored as 0.
     */
    private fun setAbsoluteTip(tipAmount: Double) {
        programmaticChange = true
        sectionSelectionCleared = true
        tipViews.forEach {
            it.isSelected = false
        }

        var value = tipAmount
        if (value.isInfinite() || value.isNaN()) {
            value = 0.0
        }

        // The courier part follows the slider, clamped to 0..100, or is 100 when the split is off.
        val courierTip = if (splitEnabled) tipSplitSlider.progress.coerceIn(0, 100) else 100
        currentTipValue = TipValue.AbsoluteTip(
            value = value,
            courierPart = courierTip
        )

        programmaticChange = false
    }

    private fun setPercentageTip(percentage: Int) {
        // A product made negative by a negative percentage is floored at 0.
        val total = (if (tipBase * percentage < 0) 0.0 else tipBase * percentage)
        // Rounds to cents: base 12.34 at 15 percent gives 185.1, rounded to 185, then 1.85, shown
        // as 1.85.
        var tipValue = (total.roundToInt() / 100.0)

        programmaticChange = true
        // populate text view, but that will trigger the watcher calling `setAbsoluteTip`, so set this first
        tipAmountView.setText(String.format("%.2f", tipValue))
        // Keeps the cursor at the end of the rewritten amount.
        tipAmountView.setSelection(tipAmountView.text.length)

        // We need to set the current tip value as a percent so that it can tell when the tipBase changes
        val courierTip = if (splitEnabled) tipSplitSlider.progress.coerceIn(0, 100) else 100
        currentTipValue = TipValue.PercentTip(
            value = percentage.toDouble(),
            tipBase = tipBase,
            courierPart = courierTip
        )

        programmaticChange = false
    }

    @SuppressLint("SetTextI18n")
    fun updateSplitLabels(courierPercentage: Int) {
        val restaurant = 100 - courierPercentage
        restaurantTipSharePct.text = "$restaurant%"
        courierTipSharePct.text = "$courierPercentage%"
        (tipSplitSlider as? MaeganSeekBar)?.setThumbText("$restaurant/$courierPercentage")
    }

    fun renderTips() {
        // Rebinds every section's text and click handler from the current percentages; a 0 percent
        // shows the no-tip string.
        tipViews.forEachIndexed { i, view ->
            val percentage = tipPercentages[i]
            if (percentage == 0) {
                view.text = context.getString(R.string.mgn_checkout_no_tips_button)
            } else {
                view.text = "$percentage%"
            }
            view.setOnClick {
                // User selected this section
                sectionSelectionCleared = true
                // A tap counts as user input, so the amount field also takes focus.
                selectTipSection(i, true)
            }
        }
    }

    /**
     * Marks only the chosen section as selected and applies its percent; unlike a tap, this call
     * alone leaves predefinedSelectedSectionIndex readable.
     */
    fun selectTipSection(index: Int, checkFromUsersInput: Boolean) {
        if (tipPercentages.size < index) return

        tipViews.forEachIndexed { i, view ->
            view.isSelected = i == index
        }
        setPercentageTip(tipPercentages[index])

        if (checkFromUsersInput) {
            tipAmountView.requestFocus()
        }
    }

    /**
     * Only the courier share changes: a percent tip keeps its percent and base through copy, and
     * an absolute tip keeps its amount.
     */
    fun applyProgressTip(courierPercentage: Int) {
        updateSplitLabels(courierPercentage)
        val courierTip = courierPercentage.coerceIn(0, 100)
        val newValue = when (val curValue = currentTipValue) {
            is TipValue.PercentTip -> curValue.copy(
                courierPart = courierTip
            )
            is TipValue.AbsoluteTip -> TipValue.AbsoluteTip(
                value = curValue.value,
                courierPart = courierTip
            )
        }
        currentTipValue = newValue
    }

    fun setTipPercentages(locationDefaultTip: LocationDefaultTip) {
        // The first section is always the no-tip option; the location supplies the other three.
        val newPercentages = arrayOf(0, locationDefaultTip.tip1, locationDefaultTip.tip2, locationDefaultTip.tip3)
        if (newPercentages != tipPercentages) {
            tipPercentages = newPercentages
            renderTips()
        }
    }

    // Note: This doesn't change the split values, just the tip amount.
    fun setValue(tip: TipValue) {
        // The listener is detached while the value is stored and the field rewritten, then
        // restored, so the caller's own update is not reported back.
        val listener = tipValueChangeListener
        tipValueChangeListener = null
        currentTipValue = tip
        // Raised around the field write, which fires the amount watcher attached by the lazy
        // field.
        programmaticChange = true

        // Show the amount with two decimal places.
        tipAmountView.setText(
            String.format(
                "%.2f",
                tip.tipAmount
            )
        )

        // Move the cursor to the end of the text.
        tipAmountView.setSelection(tipAmountView.text.length)
        programmaticChange = false
        tipValueChangeListener = listener
        valueSet = true
    }

    companion object {
        val DEFAULT_TIP_PERCENTAGES = arrayOf(0, 5, 10, 15)
        /**
         * Haptic constant chosen by platform level: TEXT_HANDLE_MOVE on releases after O_MR1,
         * VIRTUAL_KEY on earlier ones.
         */
        val SDK_DEPENDENT_MODE: Int =
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) HapticFeedbackConstants.TEXT_HANDLE_MOVE else HapticFeedbackConstants.VIRTUAL_KEY
    }
}
