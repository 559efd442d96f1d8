package com.lorlalin.shared.features.giftcard.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.clampAmount
import com.lorlalin.shared.presentation.widget.CustomSwitchView
import com.lorlalin.shared.util.SharedUtils
import com.lorlalin.shared.util.formatDecimal
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import java.math.BigDecimal
import money.MaxAmountConfig
import watcher.MaxAmountTextWatcher

/**
 * This class is used to display a selector widget for money values.
 *
 *
 * It is composed of 3 templated values plus a fourth value that lets the user choose a custom
 * value. This fourth value DOES allow decimals.
 *
 *
 * The widget either starts collapsed, showing only the current value, or expanded, showing the
 * template tabs. Choosing the custom tab moves it to the custom input state.
 */
open class MoneyAmountSelectorView: ConstraintLayout {
    /**
     * Lookups are lazy and resolve on first access after inflation; non-null properties fail on
     * access if the id is absent, nullable ones are always used through safe calls.
     */
    class ViewHolder(private val rootView: View) {
        val amountTemplate1: MoneyAmountSelectorTabView by lazy { rootView.findViewById<MoneyAmountSelectorTabView>(R.id.amount_template_1) }
        val amountTemplate2: MoneyAmountSelectorTabView by lazy { rootView.findViewById<MoneyAmountSelectorTabView>(R.id.amount_template_2) }
        val amountTemplate3: MoneyAmountSelectorTabView by lazy { rootView.findViewById<MoneyAmountSelectorTabView>(R.id.amount_template_3) }
        val customAmount: MoneyAmountSelectorTabView by lazy { rootView.findViewById<MoneyAmountSelectorTabView>(R.id.custom_amount) }
        val collapsedCurrentValue: MoneyAmountSelectorTabView by lazy { rootView.findViewById<MoneyAmountSelectorTabView>(R.id.collapsed_current_value) }
        val title: TextView?     by lazy { rootView.findViewById<TextView>(com.lorlalin.orderon.R.id.title) }
        val inputAmountTitle: TextView?   by lazy { rootView.findViewById<TextView>(R.id.input_amount_title) }
        val collapsedText: TextView?   by lazy { rootView.findViewById<TextView>(R.id.collapsed_text) }
        val inputAmountType: TextView?   by lazy { rootView.findViewById<TextView>(R.id.input_amount_type) }
        val switchChangeAmountType: CustomSwitchView? by lazy { rootView.findViewById<CustomSwitchView>(R.id.switch_change_amount_type) }
        val headerLayout: ViewGroup? by lazy { rootView.findViewById<ViewGroup>(R.id.header_layout) }
        val amountsInputMotionLayout: MotionLayout? by lazy { rootView.findViewById<MotionLayout>(R.id.amounts_input_motion_layout) }
        val tabsBackground: View? by lazy { rootView.findViewById<View>(R.id.tabs_background) }
        val editAmount: EditText? by lazy { rootView.findViewById<EditText>(R.id.edit_amount) }
        // The amount field and the currency label under the names the text and switch listeners use.
        fun amountInput() = editAmount
        val currencySymbolView = lazy { inputAmountType }
    }

    val binding: ViewHolder

    /**
     * The setter and the tab click handlers read indices 0 to 2, so an assigned array needs at
     * least three values.
     */
    var templateAmountValues = doubleArrayOf(0.0, 0.0, 0.0)
        set(value) {
            field = value

            // Refresh the selection according to the new amount templates.
            refreshSelection(true)

            binding.amountTemplate1.text = SharedUtils.formatWholeMoney(context, field[0])
            binding.amountTemplate2.text = SharedUtils.formatWholeMoney(context, field[1])
            binding.amountTemplate3.text = SharedUtils.formatWholeMoney(context, field[2])
        }

    var minAmount: Double = 5.00
        set(value) {
            // Make sure the value will be in the house bounds of accepted currency values.
            field = value.clampAmount(lowerLimit = 5.00, upperLimit = 100.00)
            // Setting the minimum also rewrites the hint text.
            updateMinMaxHint()
        }

    /**
     * Hardcoded Maximum value.
     */
    var maxAmount   = 100.00

    /**
     * Declared after templateAmountValues so that array is already initialized; its zeros are
     * raised to 5.00, giving 5.00 CAD.
     */
    private var _selectedAmount = MoneyAmount(templateAmountValues[0].coerceAtLeast(5.00), CurrencyType.CAD)

    var selectedAmount: MoneyAmount
        get() = _selectedAmount
        set(value) {
            // Update the current value, update the selection and notify the listener.
            _selectedAmount = value
            refreshSelection(false)
            amountChangeListener?.invoke(_selectedAmount)
        }

    /**
     * Interface used to notify when the amount has been selected.
     */
    var amountChangeListener: ((MoneyAmount) -> Unit)? = null

    /**
     * Notifies when we are requiring custom inputs.
     */
    var customAmountShownListener: ((Boolean) -> Unit)? = null

    /**
     * Null when there is no error, otherwise ERROR_VALUE_INVALID or ERROR_VALUE_LESS_THAN_MIN.
     */
    var errorInCustomTip: String? = null

    private var maxPriceWatcher: MaxAmountTextWatcher? = null
    private var customInputActive = false
    private var startCollapsed  = false
    private var hasTitleOverride = false

    /**
     * Checked switch means USD, unchecked or absent switch means CAD.
     */
    private val currentCurrency: CurrencyType
        get() = if (binding.switchChangeAmountType?.checked == true) CurrencyType.USD else CurrencyType.CAD

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs, R.attr.mgn_moneyAmountSelectorStyle, R.style.Widget_Maegan_MoneyAmountSelectorView) {
        SharedApplication.INSTANCE.serviceFactory.init(context)

        binding = ViewHolder(View.inflate(context, R.layout.view_money_amount_selector, this))

        // Read the xml attributes to configure the widget.
        //
        context.theme.obtainStyledAttributes(attrs, R.styleable.MoneyAmountSelectorStyleable, R.attr.mgn_moneyAmountSelectorStyle,
            R.style.Widget_Maegan_MoneyAmountSelectorView).apply {
            // Indices are positions within R.styleable.MoneyAmountSelectorStyleable; reordering
            // those attributes changes what each index reads.
            val legendText = getText(7)
            binding.title?.text = legendText

            val showTitle = legendText != null && legendText.isNotEmpty()

            if (showTitle) {
                binding.title?.setVisible()
            }
            else {
                binding.title?.setGone()
            }

            val showToggleButton = getBoolean(10, false)

            if (showToggleButton) {
                binding.switchChangeAmountType?.setVisible()
            }
            else {
                binding.switchChangeAmountType?.setGone()
            }

            // The header is hidden only when both the title and the toggle are hidden.
            if (!showTitle && !showToggleButton) {
                binding.headerLayout?.setGone()
            }
            else {
                binding.headerLayout?.setVisible()
            }

            val legendTextApperance =  getResourceId(8, R.style.TextAppearance_MaterialComponents_Body1)

            binding.title?.setTextAppearance(legendTextApperance)
            if (hasValue(9)) {
                val legendTextColor = getColorStateList(9)
                binding.title?.setTextColor(legendTextColor)
            }

            if (hasValue(4)) {
                binding.inputAmountTitle?.text = getText(4)
                hasTitleOverride=true
            }

            // Set if the selector is to start collapsed or expanded.
            //
            startCollapsed = getBoolean(0, false).apply {
                val widthMeasureSpec = this@MoneyAmountSelectorView.resources.displayMetrics.widthPixels
                val heightMeasureSpec = this@MoneyAmountSelectorView.resources.displayMetrics.heightPixels

                // The two branches differ only in the state ids passed.
                if (this) {
                    // Set the constraints layout based on the default settings.
                    binding.amountsInputMotionLayout?.setState(R.id.state_collapsed, widthMeasureSpec, heightMeasureSpec)
                    binding.amountsInputMotionLayout?.setTransition(R.id.state_collapsed, R.id.state_expanded)
                }
                else {
                    // Set the constraints layout based on the default settings.
                    binding.amountsInputMotionLayout?.setState(R.id.state_expanded, widthMeasureSpec, heightMeasureSpec)
                    binding.amountsInputMotionLayout?.setTransition(R.id.state_expanded, R.id.state_custom_input)
                }
            }

            val collapsedText = getText(1)
            // Index 4 serves both as the input title override and as the collapsed text fallback.
            val customAmountHint = getText(4)

            // Set the text
            binding.collapsedText?.text = collapsedText ?: customAmountHint

            // Set the collapsed text appearance
            val collapsedTextAppearance = getResourceId(2, R.style.TextAppearance_MaterialComponents_Body2)
            binding.collapsedText?.setTextAppearance(collapsedTextAppearance)

            if (hasValue(3)) {
                val collapsedTextColor = getColorStateList(3)
                binding.collapsedText?.setTextColor(collapsedTextColor)
            }

            // Set the new background if any.
            if (hasValue(6)) {
                binding.tabsBackground?.background = getDrawable(6)
            }

            if (hasValue(5)) {
                val templateAmounts = getString(5)

                // Entries are split on "|", trimmed, unparseable ones dropped, first three kept:
                // "5 | 10|x|25|50" gives [5.0, 10.0, 25.0]. The assignment goes through the
                // setter, which refreshes the selection and tab texts.
                this@MoneyAmountSelectorView.templateAmountValues = if (templateAmounts != null) {
                    templateAmounts
                        .split("|")
                        .map {
                            it.trim().toDoubleOrNull()
                        }
                        .filterNotNull()
                        .take(3)
                        .takeIf { it.size == 3 }
                        ?.toDoubleArray() ?: this@MoneyAmountSelectorView.templateAmountValues
                } else {
                    this@MoneyAmountSelectorView.templateAmountValues
                }
            }

            // Update the value of the selected amount to be the default according to the xml settings.
            if (hasValue(11)) {
                val defaultAmountValue = getFloat(11, selectedAmount.amount.toFloat())
                // Writes the backing field, so amountChangeListener is not invoked and the
                // selection is not refreshed here.
                _selectedAmount = MoneyAmount(defaultAmountValue.toDouble(), selectedAmount.currencyType)
            } else {
                // Unlike the initializer, this value is not raised to 5.00.
                _selectedAmount = MoneyAmount(this@MoneyAmountSelectorView.templateAmountValues[0], selectedAmount.currencyType)
            }

        }.run { recycle() }

        binding.collapsedCurrentValue.setOnClickListener {

            if (startCollapsed) {
                showCollapsed()
            } else {
                showExpanded()
            }

        }

        // Forces the switch unchecked, so currentCurrency reads CAD until the user toggles it,
        // whatever currency refreshSelection applied earlier.
        binding.switchChangeAmountType?.setState(false)

        // Setup click listeners for the tabs
        //
        binding.amountTemplate1.onClick {
            // Change the currently selected background.
            setSelectedTipTemplateCardView(binding.amountTemplate1)

            selectAmount(templateAmountValues[0], currentCurrency)
        }

        binding.amountTemplate2.onClick {
            // Change the currently selected background.
            setSelectedTipTemplateCardView(binding.amountTemplate2)

            selectAmount(templateAmountValues[1], currentCurrency)
        }

        binding.amountTemplate3.onClick {
            // Change the currently selected background.
            setSelectedTipTemplateCardView(binding.amountTemplate3)

            selectAmount(templateAmountValues[2], currentCurrency)
        }

        // errorInCustomTip stays invalid until a value is confirmed or the view returns to
        // collapsed or expanded.
        binding.customAmount.onClick {
            binding.amountsInputMotionLayout?.transitionToState(R.id.state_custom_input)
            customInputActive = true

            // Make sure we set this flag as invalid by default.
            //
            errorInCustomTip = ERROR_VALUE_INVALID

            // Notify we have made a change.
            customAmountShownListener?.invoke(true)

            // Request focus on the amount input
            binding.editAmount?.requestFocus()
        }

        // No safe call, so this block runs even when inputAmountTitle is null; it ignores it.
        binding.inputAmountTitle.let {
            // The handler is attached to the whole selector view.
            this@MoneyAmountSelectorView.onClick {
                if (startCollapsed) {
                    showCollapsed()
                } else {
                    showExpanded()
                }
            }
        }

        updateMinMaxHint()

        binding.switchChangeAmountType?.setOnChangeStateListener(CurrencySwitchListener(this))

        binding.editAmount?.run {
            imeOptions = EditorInfo.IME_ACTION_DONE
            setOnEditorActionListener(DoneEditorActionListener(this@MoneyAmountSelectorView, this))
            onFocusChangeListener = ViewFocusListener(this@MoneyAmountSelectorView, 0)
        }
        binding.editAmount?.addTextChangedListener(AmountTextWatcher(this))

        // Select the first template tab by default.
        setSelectedTipTemplateCardView(binding.amountTemplate1)

        // Highlight the tab and texts matching the selected amount.
        refreshSelection(true)

    }

    /***
     * Shows the given value on the custom amount tab.
     */
    private fun setCustomAmountValue(customTemplateAmount: Double) {
        binding.customAmount.text = SharedUtils.formatMoney(context, customTemplateAmount, null)
    }

    /**
     * Updates the min/max amount text hint.
     */
    fun updateMinMaxHint() {
        // An input title from the XML attributes is kept and never replaced by the hint.
        if (!hasTitleOverride) {
            binding.inputAmountTitle?.text = this.resources.getString(
                R.string.mgn_amount_selector_widget_template_add_min_max_amount,
                minAmount.formatDecimal(0, 3),
                maxAmount.formatDecimal( 0, 3)
            )
        }
    }

    /**
     * [useOtherLabel]: if the amount does not match any of the templates, should use '...Other' for the custom amount template.
     */
    fun refreshSelection(useOtherLabel: Boolean) {
        // updateTemplateSelection runs before the switch and custom tab are updated.
        val defaultAmount = selectedAmount.also {
            updateTemplateSelection()
        }

        // Set the currency value according to the default setting.
        binding.switchChangeAmountType?.setState(defaultAmount.currencyType == CurrencyType.USD)

        // Exact Double comparison: 10.0 matches a template of 10.0, 10.001 does not and is shown
        // on the custom tab.
        if (!templateAmountValues.any { it == defaultAmount.amount }) {
            setSelectedTipTemplateCardView(binding.customAmount)
            binding.customAmount.text = SharedUtils.formatMoney(context, defaultAmount.amount, null)
        } else if (useOtherLabel){
            binding.customAmount.text = context.getString(R.string.mgn_label_other)
        }

        // Show the currently selected value in the collapsed view.
        binding.collapsedCurrentValue.text = SharedUtils.formatMoney(context, defaultAmount.amount, null)
    }

    /**
     * The setter invokes amountChangeListener before errorInCustomTip is cleared below.
     */
    fun selectAmount(amount: Double, currency: CurrencyType) {
        // Update the current value, update the selection and notify the listener.
        selectedAmount = MoneyAmount(amount, currency)

        errorInCustomTip = null

        if (startCollapsed) {
            showCollapsed()
        } else {
            showExpanded()
        }
    }

    /**
     * Sets up the UI according to the currently selected template amount.
     */
    fun updateTemplateSelection() {
        // Each match re-marks the tab exclusively, so when two templates hold the same value the
        // later one ends highlighted; with [10, 10, 25] and 10 selected, tab 2 wins. With no match
        // nothing changes.
        if (selectedAmount.amount == templateAmountValues[0]) {
            setSelectedTipTemplateCardView(binding.amountTemplate1)
        }

        if (selectedAmount.amount == templateAmountValues[1]) {
            setSelectedTipTemplateCardView(binding.amountTemplate2)
        }

        if (selectedAmount.amount == templateAmountValues[2]) {
            setSelectedTipTemplateCardView(binding.amountTemplate3)
        }
    }

    fun onCustomAmountConfirmed() {
        if (customInputActive) {
            // Set the custom amount and select it.
            val newAmount = binding.editAmount?.text.toString().toDoubleOrNull() ?: -1.00

            // Do not continue if we have got an invalid value.
            if (newAmount == -1.00) {
                binding.editAmount?.error = context.getString(R.string.mgn_send_gift_error_msg_invalid_currency_value)
                errorInCustomTip = ERROR_VALUE_INVALID
                return
            }

            // Reject values below the minimum amount.
            if (newAmount <= minAmount -0.01 && newAmount >= 0 ) {
                showMinError(minAmount)
                return
            } else {
                // Currency is read before selectAmount so the confirmed value keeps the switch
                // state at confirmation time.
                val currency = currentCurrency
                setCustomAmountValue(newAmount)
                selectAmount(newAmount, currency)

                // Change the currently selected background.
                setSelectedTipTemplateCardView(binding.customAmount)

                // showExpanded reruns updateTemplateSelection, so a custom value equal to a
                // template ends with that template highlighted, not the custom tab.
                if (startCollapsed) {
                    showCollapsed()
                } else {
                    showExpanded()
                }
            }
        }
    }

    /**
     * Leaving custom input clears the flag and error and reports that the custom input is hidden.
     */
    fun showCollapsed() {
        binding.amountsInputMotionLayout?.transitionToState(R.id.state_collapsed)
        customInputActive = false
        errorInCustomTip = null

        customAmountShownListener?.invoke(false)
    }

    fun showExpanded() {
        binding.amountsInputMotionLayout?.transitionToState(R.id.state_expanded)
        customInputActive = false
        errorInCustomTip = null

        customAmountShownListener?.invoke(false)

        // Highlight the selected amount in the widget tabs
        //
        updateTemplateSelection()
    }

    fun showMinError(min: Double) {

        binding.editAmount?.error = context.getString(R.string.mgn_send_gift_error_msg_invalid_min_amount,
            "${min.formatDecimal(0,3)} ${currentCurrency}")
        errorInCustomTip = ERROR_VALUE_LESS_THAN_MIN
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        binding.editAmount?.let { editText ->

            val config = MaxAmountConfig(BigDecimal(maxAmount), null)

            maxPriceWatcher = MaxAmountTextWatcher(config) { output ->
                editText.setText(output)
                editText.setSelection(output.length)
            }

            // Each attach adds a new watcher, and maxPriceWatcher keeps only the latest.
            editText.addTextChangedListener(maxPriceWatcher)
        }
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes only the watcher added by the most recent attach.
        binding.editAmount?.removeTextChangedListener(maxPriceWatcher)
    }

    fun setDefaultAmount(amount: MoneyAmount) {
        // Writes the backing field, so amountChangeListener is not invoked, unlike assigning
        // selectedAmount.
        this._selectedAmount = amount
        refreshSelection(true)
    }

    // Marks only the given tab as selected.
    open fun setSelectedTipTemplateCardView(cardView: CardView) {
        // Exactly one of the four tabs ends selected; a card that is none of them clears all four.
        binding.amountTemplate1.isSelected = binding.amountTemplate1 == cardView
        binding.amountTemplate2.isSelected = binding.amountTemplate2 == cardView
        binding.amountTemplate3.isSelected = binding.amountTemplate3 == cardView
        binding.customAmount.isSelected = binding.customAmount == cardView
    }

    companion object {
        const val ERROR_VALUE_INVALID = "ValueInvalid"
        const val ERROR_VALUE_LESS_THAN_MIN = "ValueLessThanMin"
        const val DEFAULT_STATE = 0

        fun currencyOf(view: MoneyAmountSelectorView) = view.currentCurrency
    }
}
