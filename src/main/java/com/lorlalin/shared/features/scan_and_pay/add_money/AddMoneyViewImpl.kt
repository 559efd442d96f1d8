/*
 * Runs the add-money screen, which also serves as the register-new-card screen when the flow data
 * is a gift-card generation flow. It binds the views, turns clicks and amount changes into
 * AddMoneyEvent values, and draws each AddMoneyModel through a list of change-detecting renderers.
 * AddMoneyEffect values arrive through input: one sets up the Google Pay adapter, and the other
 * shows the minimum-amount error. Card generation goes through submitPayment, which checks the
 * password fields before it sends an event.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.api2.Result2
import app.payment.PaymentFlow
import app.dispatch.StateBroadcaster
import gateway.SessionStore
import googlepay.GooglePayResult
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.validation.PasswordValidator
import app.wiring.SharedApplication
import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.campus.di.payments.ExternalPaymentGoogleAdapter
import com.lorlalin.campus.di.payments.ExternalPaymentProvider
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.features.giftcard.view.CurrencyType
import com.lorlalin.shared.features.giftcard.view.MoneyAmount
import com.lorlalin.shared.features.giftcard.view.MoneyAmountSelectorView
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.presentation.widget.PaymentCardInfo
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.presentation.widget.PaymentMethodInfoView
import com.lorlalin.shared.util.TextInputLayoutErrorClearer
import com.lorlalin.shared.util.findActivity
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisibilityOr
import mathutil.MathUtils

/**
 * Acts as both the event source for the screen's logic (BaseEventViewModel) and the drawing target
 * for its state (AddMoneyContract). Every view reference is looked up once from the given root
 * view, so the layout must already be inflated.
 */
class AddMoneyViewImpl(
    view: View,
    private val baseContract: BaseView,
    private val flowData: AddMoneyFlowData,
    private val lifecycleOwner: LifecycleOwner
) : BaseEventViewModel<AddMoneyContract.AddMoneyModel, AddMoneyContract.AddMoneyEvent>(0), AddMoneyContract {

    /**
     * Holds the per-field renderers added in init; renderer hands it out so that each model update
     * runs all of them in order.
     */
    private val stateObserver = StateBroadcaster<AddMoneyContract.AddMoneyModel>()

    /**
     * This field and the three below are lateinit and are filled by appComponent.inject in init.
     * They are read only later, in input and submitPayment.
     */
    lateinit var userDataValidator: PasswordValidator
    lateinit var appSettings: AppSettings
    lateinit var externalPayManager: SessionStore
    lateinit var tokenCardProvider: PaymentFlow

    private val resources = view.context.resources
    private val cardInfoView: PaymentMethodInfoView = view.findViewById(R.id.card_info)
    private val paymentView: PaymentListView? = view.findViewById<View>(R.id.payment) as? PaymentListView
    private val toolbar: ToolbarSimple? = view.findViewById(R.id.toolbar)
    private val amountSelector: MoneyAmountSelectorView = view.findViewById(R.id.amount_selector)
    private val confirmButton: TextView? = view.findViewById(R.id.btn_confirm)
    private val cancelButton: View? = view.findViewById(R.id.btn_cancel)
    private val buttonLayout: ViewGroup? = view.findViewById(R.id.btn_layout)
    private val googlePayButton: View? = view.findViewById(R.id.googlePayButton)

    private val generateCardPasswordLayout: ViewGroup? = view.findViewById(R.id.generate_card_password_layout)
    private val passwordLayout: TextInputLayout? = view.findViewById(R.id.input_password)
    private val passwordEdit: EditText? = view.findViewById(R.id.edit_password)
    private val confirmPasswordLayout: TextInputLayout? = view.findViewById(R.id.input_confirm_password)
    private val confirmPasswordEdit: EditText? = view.findViewById(R.id.edit_confirm_password)

    /**
     * Written by the payment-method-types renderer whenever the model's list changes.
     */
    private var paymentMethodTypes: List<PaymentMethodType>? = null
    /**
     * Stays null until the EmptyEffect arrives through input, which builds the adapter.
     */
    internal var externalPaymentAdapter: ExternalPaymentGoogleAdapter? = null

    init {
        // Each renderer remembers its last value and only reacts when that part of the state changes.
        stateObserver.renderers.add(
            object : StateRenderer<AddMoneyContract.AddMoneyModel> {
                // Starts at null so the first model always shows or hides the loading indicator,
                // even when isLoading is false.
                var prevLoading: Boolean? = null
                override fun render(model: AddMoneyContract.AddMoneyModel) {
                    val currentValue = model.isLoading
                    val previous = prevLoading
                    prevLoading = currentValue
                    if (previous == null || currentValue != previous) {
                        if (currentValue) baseContract.showLoading() else baseContract.hideLoading()
                    }
                }
            }
        )
        stateObserver.renderers.add(
            object : StateRenderer<AddMoneyContract.AddMoneyModel> {
                var prevCardInfo: PaymentCardInfo? = null
                override fun render(model: AddMoneyContract.AddMoneyModel) {
                    val currentValue = model.cardInfo
                    val previous = prevCardInfo
                    prevCardInfo = currentValue
                    if (previous == null || currentValue != previous) {
                        // The barcode area of the card view is hidden after every re-render,
                        // because this screen only shows the card details.
                        cardInfoView.render(PaymentMethodInfoView.State(currentValue, true))
                        cardInfoView.barcodeLayout?.setGone()
                    }
                }
            }
        )
        stateObserver.renderers.add(
            object : StateRenderer<AddMoneyContract.AddMoneyModel> {
                var prevEnabled: Boolean? = null
                override fun render(model: AddMoneyContract.AddMoneyModel) {
                    val currentValue = model.addMoneyEnabled
                    val previous = prevEnabled
                    prevEnabled = currentValue
                    if (previous == null || currentValue != previous) {
                        // Both buttons follow the same flag, so a disabled state blocks the plain
                        // confirm path and the Google Pay path alike.
                        confirmButton?.isEnabled = currentValue
                        googlePayButton?.isEnabled = currentValue
                    }
                }
            }
        )
        stateObserver.renderers.add(
            object : StateRenderer<AddMoneyContract.AddMoneyModel> {
                var prevTypes: List<PaymentMethodType>? = null
                override fun render(model: AddMoneyContract.AddMoneyModel) {
                    val currentValue = model.availablePaymentMethodTypes
                    val previous = prevTypes
                    prevTypes = currentValue
                    if (previous == null || currentValue != previous) {
                        // Kept so the screen holds the latest list of allowed types. Nothing is
                        // drawn from it here.
                        paymentMethodTypes = currentValue
                    }
                }
            }
        )
        stateObserver.renderers.add(
            object : StateRenderer<AddMoneyContract.AddMoneyModel> {
                var prevPaymentState: PaymentListView.PaymentListViewState? = null
                override fun render(model: AddMoneyContract.AddMoneyModel) {
                    val currentValue = model.paymentListViewState
                    val previous = prevPaymentState
                    prevPaymentState = currentValue
                    if (previous == null || currentValue != previous) {
                        val payments = currentValue.payments
                        // One Google Pay entry anywhere in the list is enough to switch the button
                        // set.
                        val hasGooglePay = payments.any { it.paymentMethod.paymentMethodType == PaymentMethodType.GooglePay }
                        // The two calls get opposite flags, so the Google Pay button and the
                        // confirm button are toggled against each other.
                        googlePayButton?.setVisibilityOr(View.GONE, hasGooglePay)
                        confirmButton?.setVisibilityOr(View.GONE, !hasGooglePay)
                        paymentView?.render(currentValue)
                    }
                }
            }
        )
        stateObserver.renderers.add(
            object : StateRenderer<AddMoneyContract.AddMoneyModel> {
                var prevAmounts: List<Double>? = null
                override fun render(model: AddMoneyContract.AddMoneyModel) {
                    val currentValue = model.templateAmountValues
                    val previous = prevAmounts
                    prevAmounts = currentValue
                    if (previous == null || currentValue != previous) {
                        // The selector takes a primitive array, so the model's list is converted
                        // on every change.
                        amountSelector.templateAmountValues = currentValue.toDoubleArray()
                    }
                }
            }
        )
        stateObserver.renderers.add(
            object : StateRenderer<AddMoneyContract.AddMoneyModel> {
                var prevMinReload: Double? = null
                override fun render(model: AddMoneyContract.AddMoneyModel) {
                    val currentValue = model.minReloadAmount
                    val previous = prevMinReload
                    prevMinReload = currentValue
                    // A null minimum is skipped, and the selector keeps its previous minimum. The
                    // stored previous value still becomes null, so a later non-null value counts
                    // as a change and is applied.
                    if ((previous == null || currentValue != previous) && currentValue != null) {
                        amountSelector.minAmount = currentValue
                    }
                }
            }
        )
        stateObserver.renderers.add(
            object : StateRenderer<AddMoneyContract.AddMoneyModel> {
                var prevDefaultAmount: Double? = null
                override fun render(model: AddMoneyContract.AddMoneyModel) {
                    val currentValue = model.defaultAmount
                    val previous = prevDefaultAmount
                    prevDefaultAmount = currentValue
                    if (previous == null || currentValue != previous) {
                        // The default amount is always wrapped as CAD, whatever currency the rest
                        // of the flow uses.
                        amountSelector.selectedAmount = MoneyAmount(currentValue, CurrencyType.CAD)
                    }
                }
            }
        )

        val application = SharedApplication.INSTANCE
        // Injection runs after the renderers are added but before any click or effect can reach
        // the lateinit fields.
        application.appComponent.inject(this)

        val activity = view.context.findActivity()
        if (activity is BaseActivity) {
            // Activity results are forwarded only when the host is a BaseActivity; under any other
            // host, none arrive here.
            activity.observeActivityResults(lifecycleOwner, ActivityResultForwarder(this))
        }

        toolbar?.setNavigationOnClickListener(AddMoneyClickListener(this))
        cancelButton?.onClick {
            sendEvent(AddMoneyContract.AddMoneyEvent.CancelClickedEvent)
        }
        // In the gift-card flow the click is checked locally in submitPayment. In every other flow
        // it becomes an AddMoneyClickedEvent with the current selection and no Google Pay result.
        if (confirmButton != null) {
            confirmButton.onClick {
                when (flowData) {
                    is AddMoneyFlowData.GenerateGiftCardFlowData -> {
                        submitPayment(flowData.program, null)
                    }
                    else -> {
                        val selected = amountSelector.selectedAmount
                        sendEvent(AddMoneyContract.AddMoneyEvent.AddMoneyClickedEvent(selected.amount, selected.currencyType, null))
                    }
                }
            }
        }
        // Each change in the selector is reported as an event, so the logic side can update
        // addMoneyEnabled and the other model fields.
        amountSelector.amountChangeListener = { amount: MoneyAmount ->
            sendEvent(AddMoneyContract.AddMoneyEvent.SelectedAmountChangedEvent(amount.amount, amount.currencyType))
        }

        // Gift-card-only setup: a register title and button label, and a password section shown
        // only when the program requires a cardholder password.
        if (flowData is AddMoneyFlowData.GenerateGiftCardFlowData) {
            toolbar?.setTitleText(resources.getString(R.string.mgn_register_new_card_navigation_title))
            generateCardPasswordLayout?.setVisibilityOr(View.GONE, flowData.program.cardHolderProfilePasswordRequired)
            // Typing in either password field clears that field's error, which submitPayment sets
            // when a check fails.
            passwordLayout?.let { layout ->
                passwordEdit?.addTextChangedListener(TextInputLayoutErrorClearer(layout))
            }
            confirmPasswordLayout?.let { layout ->
                confirmPasswordEdit?.addTextChangedListener(TextInputLayoutErrorClearer(layout))
            }
            confirmButton?.text = resources.getString(R.string.mgn_btn_register_card)
        }
    }

    /**
     * Events from the payment list are wrapped in PaymentListObserver and delivered to the same
     * observer that gets this screen's own events.
     */
    override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<AddMoneyContract.AddMoneyEvent>) {
        super.observe(lifecycleOwner, observer)
        paymentView?.observe(lifecycleOwner, PaymentListObserver(observer))
    }

    /**
     * The broadcaster is returned as the single renderer, so one render call fans out to every
     * renderer registered in init.
     */
    @Suppress("UNCHECKED_CAST")
    override val renderer: StateRenderer<AddMoneyContract.AddMoneyModel> get() =
        stateObserver as StateRenderer<AddMoneyContract.AddMoneyModel>

    /**
     * Effects flow back from the logic side. EmptyEffect builds and starts the Google Pay adapter,
     * and MinAmountEffect marks the amount as too low.
     */
    override val input: (AddMoneyContract.AddMoneyEffect) -> Unit = { v ->
        when (v) {
            AddMoneyContract.AddMoneyEffect.EmptyEffect -> {
                val context = view.context
                // Needs the lateinit fields set by injection. A missing merchant id is passed as
                // an empty string, and the callback below handles the outcome of each Google Pay
                // attempt.
                externalPaymentAdapter = (externalPayManager as ExternalPaymentProvider).createExternalPaymentAdapter(
                    context,
                    null,
                    googlePayButton,
                    appSettings.externalPayEnvironment,
                    appSettings.externalPayMerchantId ?: "",
                    appSettings.externalPayGatewayMerchantId,
                    appSettings.externalPayCardNetworks,
                    appSettings.externalPayAuthMethods,
                    appSettings.externalPayGateway,
                    tokenCardProvider
                ) { m: Result2<*> ->
                    when (m) {
                        is Result2.Success<*> -> {
                            // On success the payload is taken to be a GooglePayResult, which then
                            // follows the same split as the confirm button: gift-card flows go to
                            // submitPayment, and all other flows send AddMoneyClickedEvent with
                            // the result attached.
                            val gpResult = m.data as GooglePayResult
                            when (flowData) {
                                is AddMoneyFlowData.GenerateGiftCardFlowData -> {
                                    submitPayment(flowData.program, gpResult)
                                }
                                else -> {
                                    val selected = amountSelector.selectedAmount
                                    sendEvent(AddMoneyContract.AddMoneyEvent.AddMoneyClickedEvent(selected.amount, selected.currencyType, gpResult))
                                }
                            }
                        }
                        is Result2.Error -> {
                            // A failed payment shows a warning dialog with a single OK button and
                            // sends no event.
                            baseContract.showMessageDialog(
                                IconType.WARNING,
                                resources.getString(R.string.mgn_error_msg_google_pay_fails),
                                resources.getString(R.string.mgn_label_ok),
                                null
                            )
                        }
                        // Loading results are ignored, because the loading indicator comes from
                        // model.isLoading.
                        Result2.Loading -> {}
                    }
                }
                val activity = context.findActivity()
                if (activity is AppCompatActivity) {
                    // The adapter was assigned just above. The engine starts only under an
                    // AppCompatActivity. Only an error result is reported, as
                    // GooglePayInitializingResultEvent, and success produces no event.
                    externalPaymentAdapter!!.initPaymentEngine(activity) { result: Result2<*> ->
                        val isError = result is Result2.Error
                        if (isError) {
                            sendEvent(AddMoneyContract.AddMoneyEvent.GooglePayInitializingResultEvent())
                        }
                    }
                }
                // The provider is called when checkout asks for the amount, so it sees the
                // selection at that moment. For example, 12.34 becomes 12340000 after rounding.
                externalPaymentAdapter?.checkOut?.setAmountProvider {
                    // selected amount scaled to millionths
                    MathUtils.roundToLong(amountSelector.selectedAmount.amount * 1000000)
                }
            }
            is AddMoneyContract.AddMoneyEffect.MinAmountEffect -> {
                // Focus moves to the selector before the error is shown, so the field in error is
                // the one the user lands on.
                amountSelector.requestFocus()
                amountSelector.showMinError(v.minReloadAmount)
            }
        }
    }

    /**
     * Builds GenerateCardClickedEvent for the gift-card flow, from either the confirm button
     * (googlePayResult null) or a successful Google Pay attempt.
     */
    private fun submitPayment(program: PaymentCardProgram, googlePayResult: GooglePayResult?) {
        val password = passwordEdit?.text.toString()
        val confirmPassword = confirmPasswordEdit?.text.toString()

        // The password checks run only when the program requires a cardholder password. The first
        // failed check sets that field's error and returns without sending anything.
        if (program.cardHolderProfilePasswordRequired) {
            if (!userDataValidator.isMinimumLength(password)) {
                passwordLayout?.let { it.error = resources.getString(R.string.mgn_profile_error_msg_invalid_password) }
                return
            } else if (confirmPassword != password) {
                confirmPasswordLayout?.let { it.error = resources.getString(R.string.mgn_msg_no_match_previous) }
                return
            }
        }

        val selected = amountSelector.selectedAmount
        // Only the first payment method in the list is used. If the list is empty or the payment
        // view is missing, the method ends here and no event is sent.
        val payments = paymentView?.getPayments()?.firstOrNull()?.paymentMethod
        // The password is sent only when the program requires it. For example, with
        // cardHolderProfilePasswordRequired false, pw is null even if text was typed into the
        // field.
        val pw = if (program.cardHolderProfilePasswordRequired) password else null
        if (payments != null) {
            sendEvent(AddMoneyContract.AddMoneyEvent.GenerateCardClickedEvent(selected.amount, pw, program, payments, googlePayResult))
        }
    }
}
