/*
 * Renders the loyalty part of a checkout screen from a CheckoutLoyaltyViewState and reports what
 * the user does as LoyaltyEvents. Those parts are a coupon entry, a terms prompt, a
 * rewards-and-offers button, and a points-redemption checkbox with an editable amount. render()
 * sets each child's visibility and picks one of four redemption layouts by comparing the rounded
 * balance, minimum and maximum payable amounts. It also caches minRedeemAmount,
 * availablePointsAmount and the coupon state for the handlers that run later. User actions go
 * through send() into the events sink, which subscribers reach through observe(), while outside
 * inputs arrive through input. The coupon input and refresh() act only after the first render has
 * filled the coupon state.
 */
package com.lorlalin.shared.features.checkout.dine_in.views

import com.lorlalin.shared.data.ui.AmountFactory
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.CheckoutLoyaltyContract
import com.lorlalin.shared.features.checkout.CouponCodeView
import com.lorlalin.shared.features.landing.home.terms_and_cond.TermsAndConditionsView
import com.lorlalin.shared.util.SharedUtils
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.roundToTwoDecimals
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.unboxOrZero
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import extensions.isDineInOrderType
import app.wiring.SharedApplication
import kotlinx.coroutines.channels.hideKeyboard

/**
 * The layout named by the view's attributes is used when there is one; otherwise the default
 * scan-loyalty layout is inflated.
 */
class CheckoutEditableLoyaltyView(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs, 0),
    CheckoutLoyaltyContract,
    EventSink<CheckoutLoyaltyContract.LoyaltyEvent> {

    /**
     * Every event from send() goes into this sink, and observe() subscribes lifecycle owners to
     * it.
     */
    private val events = LiveEventSink<CheckoutLoyaltyContract.LoyaltyEvent>(0)

    /**
     * Formats all money text and the numbers written into the amount field.
     */
    private val currencyFormatter = SharedApplication.INSTANCE.serviceFactory.priceFormatter(context)

    /**
     * Each child view is nullable because the chosen layout may lack it, and the coupon and terms
     * views are cast with as?, so a view of another type also gives null; every use goes through a
     * safe call.
     */
    private val redeemPointsCheckbox: CheckBox?
    private val redeemPointsLabel: TextView?
    val redeemPointsAvailableAmount: TextView?
    val redeemPointsErrorAmount: TextView?
    private val redeemPointsNotEnoughAmount: TextView?
    private val rewardsAndOffersView: View?
    private val redeemPointsDivider: View?
    private val couponCodeView: CouponCodeView?
    private val couponCodeDivider: View?
    private val termsAndConditionsView: TermsAndConditionsView?
    private val termsAndConditionsBg: View?
    private val redeemAmountLayout: View?
    val redeemAmountEditText: EditText?
    private val redeemLayout: View?

    var lastRedeemAmount: Double?

    var availablePointsAmount = Double.MAX_VALUE
    /**
     * Rounded to two decimals on each render; the Done handler raises smaller typed amounts to it,
     * and at its starting 0.0 only negative input is raised.
     */
    private var minRedeemAmount = 0.0

    /**
     * Holds the last coupon state rendered; it stays null until the first render, so coupon input
     * and refresh() do nothing before then.
     */
    private var couponInput: CouponCodeView.CouponViewState? = null

    /**
     * One watcher instance is kept so setRedeemAmount can detach and reattach the same object.
     */
    private val amountWatcher = LoyaltyTextWatcher(this)

    /**
     * Outside inputs are routed to handleInputEvent.
     */
    override val input: (CheckoutLoyaltyContract.LoyaltyInput) -> Unit = ::handleInputEvent

    init {
        val layoutId = AttributeReader.readLayout(this, attrs)
            ?: R.layout.view_checkout_dine_in_scan_loyalty
        inflate(context, layoutId, this)

        redeemPointsLabel = findViewById(R.id.redeem_points_label)
        redeemPointsCheckbox = findViewById(R.id.redeem_points_checkbox)
        redeemPointsAvailableAmount = findViewById(R.id.redeem_points_available_amount)
        redeemPointsErrorAmount = findViewById(R.id.redeem_points_error_available_amount)
        redeemPointsNotEnoughAmount = findViewById(R.id.redeem_points_not_enough_amount)
        rewardsAndOffersView = findViewById(R.id.btn_rewards_and_offers)
        redeemPointsDivider = findViewById(R.id.redeem_points_divider)
        couponCodeView = findViewById<View>(R.id.loyalty_coupon_code) as? CouponCodeView
        couponCodeDivider = findViewById(R.id.coupon_code_divider)
        termsAndConditionsView = findViewById<View>(R.id.view_accept_terms_and_conditions) as? TermsAndConditionsView
        termsAndConditionsBg = findViewById(R.id.view_accept_terms_and_conditions_bg)
        redeemAmountLayout = findViewById(R.id.layout_edit_redeem_amount)
        redeemAmountEditText = findViewById(R.id.edit_redeem_amount)
        redeemLayout = findViewById(R.id.redeem_layout)

        // Starts at 0.0; the focus-loss handler below writes whatever this public value holds back
        // into the field.
        lastRedeemAmount = 0.0

        redeemPointsCheckbox?.setOnClickListener {
            onRedeemCheckToggled()
        }

        redeemAmountEditText?.onFocusChangeListener = View.OnFocusChangeListener { _, isFocused ->
            if (!isFocused) {
                // When the field loses focus, its text is replaced by lastRedeemAmount through
                // setRedeemAmount, so the watcher does not see that write.
                setRedeemAmount(lastRedeemAmount)
            }
        }
        redeemAmountEditText?.addTextChangedListener(amountWatcher)

        if (redeemAmountEditText != null) {
            // Handles only Done while the field has focus; other actions and unfocused Done pass
            // through untouched.
            redeemAmountEditText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE && redeemAmountEditText.hasFocus()) {
                    val amount = redeemAmountEditText.text?.toString()?.trim()?.toDoubleOrNull()
                    // Blank or unparsable text counts as 0, so with a minimum of 5.00 an empty
                    // field is set to 5.00 and the minimum-amount error replaces the
                    // available-amount line.
                    if (amount.unboxOrZero() < minRedeemAmount) {
                        setRedeemAmount(minRedeemAmount)
                        redeemPointsErrorAmount?.text =
                            resources.getString(R.string.mgn_format_redemption_min_amount_error_msg)
                                .format(currencyFormatter.formatNumberInCurrency(minRedeemAmount, null))
                        redeemPointsErrorAmount?.setVisible()
                        redeemPointsAvailableAmount?.setGone()
                        // Clears the error text after four seconds on the main thread; the error
                        // view's visibility is left as it is.
                        Handler(Looper.getMainLooper()).postDelayed({redeemPointsErrorAmount?.text = ""}, 4000)
                    } else {
                        setRedeemAmount(amount)
                    }
                    // The event carries the parsed amount, with 0 for blank or unparsable text,
                    // not the value written into the field.
                    send(CheckoutLoyaltyContract.LoyaltyEvent.RedeemAmountDoneEvent(amount.unboxOrZero()))
                }
                // Returning false leaves the action unconsumed, so the editor's default Done
                // handling still runs.
                false
            }
        }

        // coupon
        couponCodeView?.couponEventListener = CouponListener(this)

        // The rewards-and-offers button sends only a dismiss event; the view itself changes
        // nothing.
        rewardsAndOffersView?.onClick {
            send(CheckoutLoyaltyContract.LoyaltyEvent.LoyaltyDismissedEvent)
        }
        redeemPointsLabel?.onClick {
            // The label toggles the checkbox only while the checkbox is visible. Setting isChecked
            // in code fires no click listener, so the event is sent explicitly.
            if (redeemPointsCheckbox != null && redeemPointsCheckbox.visibility == View.VISIBLE) {
                redeemPointsCheckbox.isChecked = !redeemPointsCheckbox.isChecked
                onRedeemCheckToggled()
            }
        }

        // terms and conditions
        termsAndConditionsView?.render(TermsAndConditionsView.TermsAndConditionsState(false))
        // The terms prompt and its background start hidden until render decides.
        termsAndConditionsBg?.setGone()
        termsAndConditionsView?.setListener {
            when (it) {
                TermsAndConditionsView.TermsAndConditionsEvent.Accepted ->
                    send(CheckoutLoyaltyContract.LoyaltyEvent.LoyaltyTermsAcceptedEvent)
            }
        }
    }

    override fun send(event: CheckoutLoyaltyContract.LoyaltyEvent) {
        events.send(event)
    }

    // The name the text watcher and the coupon listener give send.
    fun sendEvent(event: CheckoutLoyaltyContract.LoyaltyEvent) = send(event)

    // The redeem amount's change callback, which the text watcher detaches while it hides an over-limit amount.
    var onRedeemAmountValueChanged: ((Double?) -> Unit)? = null

    /**
     * Writes the amount into the field through setRedeemAmount, so the watcher is not triggered.
     */
    fun onRedeemAmountValueChanged(amount: Double?) = setRedeemAmount(amount)

    fun closeSoftKeyboard() = hideKeyboard()

    override fun observe(owner: LifecycleOwner, observer: Observer<CheckoutLoyaltyContract.LoyaltyEvent>) {
        events.observe(owner, observer)
    }

    private fun handleInputEvent(input: CheckoutLoyaltyContract.LoyaltyInput) {
        when (input) {
            is CheckoutLoyaltyContract.LoyaltyInput.ApplyPromoCodeInput -> {
                // Only the coupon code of the cached state changes; with no cached state the value
                // stays null and nothing is rendered.
                couponInput = couponInput?.copy(couponCode = input.couponCode)
                    ?.also { couponCodeView?.render(it) }
            }
        }
    }

    override fun render(state: CheckoutLoyaltyContract.CheckoutLoyaltyViewState) {
        // terms and conditions
        val showTermsAndConditions =
            state.needAcceptLoyaltyTermsAndConditions && (state.enableRewardsAndOffers || state.isRedeemPointsVisible)
        termsAndConditionsView?.render(TermsAndConditionsView.TermsAndConditionsState(isVisible = showTermsAndConditions))
        termsAndConditionsBg?.setVisibilityOr(View.GONE, showTermsAndConditions)

        // max visibility
        setVisibilityOr(View.GONE, state.enableRewardsAndOffers || state.isRedeemPointsVisible || state.canUseCoupon)

        // coupon code
        couponInput = CouponCodeView.CouponViewState(
            isVisible = state.canUseCoupon,
            isCameraVisible = state.showScanCode,
        )
        // couponInput was assigned just above, so the non-null assertion holds.
        couponCodeView?.render(couponInput!!)
        // The coupon divider appears only when the coupon and at least one other section are both
        // visible.
        couponCodeDivider?.setVisibilityOr(View.GONE, state.canUseCoupon && (state.isRedeemPointsVisible || state.enableRewardsAndOffers))

        // rewards
        redeemLayout?.setVisibilityOr(View.GONE, state.isRedeemPointsVisible)
        redeemPointsLabel?.setVisibilityOr(View.GONE, state.isRedeemPointsVisible)
        redeemPointsCheckbox?.setVisibilityOr(View.GONE, state.isRedeemPointsVisible)
        redeemPointsNotEnoughAmount?.setVisibilityOr(View.GONE, state.isRedeemPointsVisible)
        redeemAmountLayout?.setVisibilityOr(View.GONE, state.isRedeemPointsVisible)
        redeemPointsDivider?.setVisibilityOr(View.GONE, state.enableRewardsAndOffers)
        rewardsAndOffersView?.setVisibilityOr(View.GONE, state.enableRewardsAndOffers)

        redeemAmountEditText?.isEnabled = state.canEditLoyaltyAmount

        // Only a changed checked state is applied, and it is echoed as a ToggleLoyaltyEvent; an
        // equal state sends nothing.
        if (redeemPointsCheckbox?.isChecked != state.isChecked) {
            redeemPointsCheckbox?.isChecked = state.isChecked
            onRedeemCheckToggled()
        }

        // A missing payment or balance counts as 0, which leads to the zero-points branch whenever
        // redemption is visible.
        val wantedBalance = state.payment?.balanceAmount?.roundToTwoDecimals().unboxOrZero()
        availablePointsAmount = state.maxPaidAmount.roundToTwoDecimals()
        minRedeemAmount = state.minRedeemAmount.roundToTwoDecimals()

        val min = minRedeemAmount
        // The branches are tried in order: zero balance; balance at least the minimum but the
        // payable maximum below it; both at least the minimum with a payment; balance below the
        // minimum. For example, minimum 5, balance 12 and maximum 3 take the second. When
        // redemption is hidden, none of them run.
        if (state.isRedeemPointsVisible && wantedBalance == 0.0) {
            redeemPointsCheckbox?.setGone()
            redeemAmountLayout?.setGone()
            redeemPointsAvailableAmount?.setGone()
            redeemPointsNotEnoughAmount?.setVisible()
            redeemPointsNotEnoughAmount?.text =
                resources.getString(R.string.mgn_loyalty_redeem_amount_zero_points)
        } else if (state.isRedeemPointsVisible && wantedBalance >= min && availablePointsAmount < min) {
            redeemPointsCheckbox?.setGone()
            redeemAmountLayout?.setGone()
            redeemPointsAvailableAmount?.setGone()
            redeemPointsNotEnoughAmount?.setVisible()
            redeemPointsNotEnoughAmount?.let {
                // The limitation message is filled with the payable maximum and the unrounded
                // minimum.
                var notEnoughText: String? = resources.getString(R.string.mgn_loyalty_redeem_amount_max_loyalty_payment_limitation).format(
                    AmountFactory.createMoneyAmount(value = availablePointsAmount, formatter = currencyFormatter).formattedValue,
                    AmountFactory.createMoneyAmount(value = state.minRedeemAmount, formatter = currencyFormatter).formattedValue,
                )

                // For an order type that fails isDineInOrderType, the generic cannot-redeem message
                // replaces the limitation message.
                if (!isDineInOrderType(state.orderType)) {
                    notEnoughText = null
                }

                // When the text is null, the generic message is used instead, filled with the
                // balance and the minimum.
                notEnoughText = notEnoughText ?: resources.getString(R.string.mgn_loyalty_redeem_amount_cannot_redeem).format(
                    AmountFactory.createMoneyAmount(value = wantedBalance, formatter = currencyFormatter).formattedValue,
                    AmountFactory.createMoneyAmount(value = state.minRedeemAmount, formatter = currencyFormatter).formattedValue,
                )
                it.text = notEnoughText
            }
        } else if (state.isRedeemPointsVisible && wantedBalance >= min && availablePointsAmount >= min && state.payment != null) {
            var checkboxState = state.isChecked
            val paidAmount: Double = state.paidAmount.roundToTwoDecimals()

            // The amount field shows only while the checkbox is checked.
            redeemAmountLayout?.setVisibilityOr(View.GONE, checkboxState)

            val lastAmount = redeemAmountEditText?.text?.toString()?.toDoubleOrNull()
            val isFocused = redeemAmountEditText?.hasFocus() == true
            // When checked, the field is synced to paidAmount unless it is focused, holds
            // unparsable or empty text, and paidAmount is 0. That way a user clearing the field
            // while typing is not overwritten with 0.
            if (checkboxState &&
                (
                    !isFocused ||
                        lastAmount != null ||
                        paidAmount.roundToTwoDecimals() != 0.0
                    )
            ) {
                // A focused field gets plain toString text only when its parsed value differs, so
                // typed "12.50" equal to 12.5 is left alone.
                if (isFocused) {
                    if (redeemAmountEditText != null &&
                        redeemAmountEditText.text?.toString()?.toDoubleOrNull() != paidAmount
                    ) {
                        redeemAmountEditText.setText("$paidAmount")
                    }
                } else if (redeemAmountEditText != null) {
                    // An unfocused field gets the formatted number through setNumberIfChanged.
                    with(SharedUtils) { redeemAmountEditText.setNumberIfChanged(paidAmount, currencyFormatter) }
                }
            }

            // When checked and the balance exceeds the unrounded maximum, both figures are shown.
            // For example, balance 40 and maximum 25 give the max-redeem message with 25 and 40;
            // otherwise only the balance is shown.
            val amountStr = if (wantedBalance > state.maxPaidAmount && checkboxState) {
                resources.getString(
                    R.string.mgn_format_available_max_redeem_points_amount,
                    AmountFactory.createMoneyAmount(value = state.maxPaidAmount, formatter = currencyFormatter).formattedValue,
                    AmountFactory.createMoneyAmount(value = wantedBalance, formatter = currencyFormatter).formattedValue
                )
            } else {
                resources.getString(
                    R.string.mgn_format_available_redeem_points_amount,
                    AmountFactory.createMoneyAmount(value = wantedBalance, formatter = currencyFormatter).formattedValue
                )
            }

            redeemPointsAvailableAmount?.setVisible()
            redeemPointsAvailableAmount?.text = amountStr
            // The error view gets the same text, so it holds the available-amount line until the
            // Done handler replaces it.
            redeemPointsErrorAmount?.text = amountStr
            redeemPointsNotEnoughAmount?.setGone()
        } else if (state.isRedeemPointsVisible && wantedBalance < min) {
            redeemPointsCheckbox?.setGone()
            redeemAmountLayout?.setGone()
            redeemPointsAvailableAmount?.setGone()
            redeemPointsNotEnoughAmount?.setVisible()
            // Shows the balance and the minimum that it falls short of.
            redeemPointsNotEnoughAmount?.text = resources.getString(R.string.mgn_dine_in_checkout_loyalty_not_enough_points_msg)
                .format(
                    AmountFactory.createMoneyAmount(value = wantedBalance, formatter = currencyFormatter).formattedValue,
                    AmountFactory.createMoneyAmount(value = state.minRedeemAmount, formatter = currencyFormatter).formattedValue,
                )
        }
    }

    /**
     * The watcher is detached around the write, so a programmatic value is not treated as user
     * typing; it is reattached afterwards, even when nothing changes.
     */
    private fun setRedeemAmount(amount: Double?) {
        val watcher = amountWatcher

        redeemAmountEditText?.removeTextChangedListener(watcher)
        redeemAmountEditText?.let { with(SharedUtils) { it.setNumberIfChanged(amount, currencyFormatter) } }
        redeemAmountEditText?.addTextChangedListener(watcher)
    }

    /**
     * Reports the checkbox's current state, so callers must set isChecked before calling.
     */
    private fun onRedeemCheckToggled() {
        redeemPointsCheckbox?.let {
            send(CheckoutLoyaltyContract.LoyaltyEvent.ToggleLoyaltyEvent(it.isChecked))
        }
    }

    /**
     * Clears the coupon code in the cached state and re-renders it; before the first render it
     * does nothing.
     */
    override fun refresh() {
        couponInput = couponInput?.copy(couponCode = "")
            ?.also { couponCodeView?.render(it) }
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
