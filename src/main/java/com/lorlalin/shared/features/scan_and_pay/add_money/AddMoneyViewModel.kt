/*
 * Drives a screen that adds money to an existing customer card or payment method, or generates a
 * new gift card funded by a chosen payment. On creation it loads the cached customer, the default
 * reload parameters and the payment methods, and feeds each result through applyResult. User
 * events are turned into requests or private result objects. toViewState folds each result into
 * the screen state, and toEffect turns results and errors into one-off effects. A failed 3DS or
 * card validation sets flags and stores the last request, so that a later success event can replay
 * that request. ViewCreatedEvent must arrive before the 3DS-result or verification events, because
 * those read flowData.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money

import androidx.lifecycle.viewModelScope
import app.logging.Logger
import app.payment.PaymentFlow
import app.payment.VerifyPaymentData
import app.api2.Result2 as Result
import util.AvailabilityUtil
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentCardBalance
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.CreditCard3dSecureException
import com.lorlalin.shared.domain.exception.CreditCardValidationException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetCustomerAvailablePaymentMethodsUseCase
import com.lorlalin.shared.domain.usecases.cards.GenerateCustomerCardUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.AddMoneyRequest
import com.lorlalin.shared.domain.usecases.scan_and_pay.AddMoneyUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.GetDefaultReloadParamsResult
import com.lorlalin.shared.domain.usecases.scan_and_pay.GetDefaultReloadParamsUseCase
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyFeature.Effect
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyFeature.Event
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyFeature.ViewState
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.mapSuccess
import com.lorlalin.shared.util.roundToTwoDecimals
import com.lorlalin.shared.util.unboxOrZero
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.Currency
import java.util.Locale

/**
 * tokenCardProvider is reset at construction and again every time clearCouponCode runs, so a token
 * from an earlier attempt is dropped before the next request.
 */
class AddMoneyViewModel(
    private val paymentMethodsUseCase: GetCustomerAvailablePaymentMethodsUseCase,
    private val reloadUseCase: AddMoneyUseCase,
    private val defaultReloadParamsUseCase: GetDefaultReloadParamsUseCase,
    private val cachedCustomerUseCase: GetCachedCustomerUseCase,
    private val addMoneyToCardUseCase: GenerateCustomerCardUseCase,
    private val tokenCardProvider: PaymentFlow,
    private val appSettings: AppSettings
) : BaseViewModel<AddMoneyFeature.Event, AddMoneyFeature.ViewState, AddMoneyFeature.Effect>(), AddMoneyFeature {
    
    /**
     * Set only by ViewCreatedEvent. The 3DS and external verification branches read it, so either
     * event arriving first throws UninitializedPropertyAccessException.
     */
    private lateinit var flowData: AddMoneyFlowData
    /**
     * Stored only after a reload passes validation, so replaying it after 3DS or verification
     * resends a request that was already accepted once.
     */
    private var lastReloadData: Event.ReloadEvent? = null
    /**
     * Stored only after the minimum-amount check passes, and replayed in the gift card flow after
     * 3DS success or external verification.
     */
    private var lastAddMoneyData: Event.GenerateCardEvent? = null
    /**
     * Set to true only when toEffect maps a CreditCard3dSecureException. A recreated view model
     * starts at false, so a 3DS success delivered to it is only logged and nothing is replayed.
     */
    private var awaitingThreeDs = false
    /**
     * Holds the external provider's verification token for a single replay. It is passed to
     * toPaymentUnits and cleared right after.
     */
    private var couponCode: String? = null
    /**
     * Captured from the cached customer result in toViewState. While it is null, a credit
     * validation error cannot build a verification effect and falls back to ErrorEffect.
     */
    private var customer: Customer? = null
    /**
     * The last loaded list. Google Pay entries are removed from it when Google Pay reports that it
     * is disabled.
     */
    private var paymentMethods: List<PaymentMethod> = listOf()
    
    /**
     * The three loads run as separate coroutines, so their results can arrive in any order.
     * Payment method selection uses whatever availablePaymentMethodTypes the state holds when the
     * methods arrive.
     */
    init {
        tokenCardProvider.reset()
        viewModelScope.launch {
            // Keeps collecting customer updates for as long as viewModelScope lives, so customer
            // always tracks the latest cached value.
            cachedCustomerUseCase(Unit).collect { result ->
                applyResult(result)
            }
        }
        viewModelScope.launch {
            applyResult(defaultReloadParamsUseCase(Unit))
        }
        loadAvailableCreditCards()
    }
    
    override fun handleEvent(event: Event) {
        when (event) {
            is Event.ViewCreatedEvent -> {
                // Stored before branching, so later events can tell the gift card flow apart from
                // the reload flows.
                flowData = event.flowData
                when (val data = event.flowData) {
                    is AddMoneyFlowData.ForCard -> {
                        // Seeds state.card, which onReloadEvent reads first when it resolves the
                        // target card id.
                        applyResult(Result.Success(SetCardResult(data.card)))
                    }
                    
                    is AddMoneyFlowData.ForPaymentMethod -> {
                        // Seeds state.paymentMethod, whose cardId onReloadEvent uses when no card
                        // is set.
                        applyResult(Result.Success(SetPaymentMethodResult(data.paymentMethod)))
                    }
                    
                    is AddMoneyFlowData.GenerateGiftCardFlowData -> {
                        // Placeholder gift card until the real one is generated
                        val card = CustomerCard(
                            -1, "", false, -1.0, -1.0, -1, CardType.GIFT, false, null,
                            -1.0, -1.0, true, "", ""
                        )
                            .copy(
                                paymentCardProgram = data.program,
                                balances = listOf(PaymentCardBalance())
                            )
                        // The placeholder carries the selected program and a single default
                        // balance, so state.card already holds that program's data before
                        // generation.
                        applyResult(Result.Success(SetCardResult(card)))
                    }
                }
            }
            
            is Event.DismissEvent -> {
                // Sends the current allowed types and selection back out through an effect without
                // changing the state.
                val state = getState()
                val selectedPayment = state.selectedPayment
                val availablePaymentMethodTypes = state.availablePaymentMethodTypes
                applyEffect(
                    Result.Success(
                        Effect.OnPaymentMethodChangeEffect(
                            availablePaymentMethodTypes,
                            selectedPayment
                        )
                    )
                )
            }
            
            is Event.SelectedAmountChangedEvent -> {
                // Only records the amount. Nothing is sent until a ReloadEvent or
                // GenerateCardEvent arrives.
                applyResult(Result.Success(UpdateSelectedAmountResult(event.amount)))
            }
            
            is Event.ConfirmEvent -> {
                // Reloads the payment methods, which runs the selection logic in
                // updateStateWithPaymentMethods again.
                loadAvailableCreditCards()
            }
            
            is Event.OnPaymentMethodChangedEvent -> {
                applyResult(Result.Success(UpdatePaymentMethodResult(event.paymentMethod)))
            }
            
            is Event.ReloadEvent -> {
                // A fresh user-started reload must not carry a verification token left over from
                // an earlier attempt.
                clearCouponCode()
                onReloadEvent(event)
            }
            
            is Event.GenerateCardEvent -> {
                clearCouponCode()
                launchAddMoneyFlow(event)
            }
            
            is Event.CreditCard3dsValidationResultEvent -> {
                // A null result does nothing here, but awaitingThreeDs is still reset below.
                event.result?.let { check3dsResult ->
                    if (check3dsResult.success) {
                        if (awaitingThreeDs)
                            // Replays the stored request that matches the flow type. If nothing
                            // was stored, nothing happens.
                            when (flowData) {
                                is AddMoneyFlowData.GenerateGiftCardFlowData -> {
                                    lastAddMoneyData?.let { launchAddMoneyFlow(it) }
                                }
                                else -> {
                                    lastReloadData?.let { onReloadEvent(it) }
                                }
                            }
                        else {
                            Logger.forest.info("Successful 3ds check ignored because view model was recreated")
                        }
                    } else {
                        // On failure the provider's message is shown and the stored request is not
                        // replayed.
                        applyEffect(Result.Success(Effect.ErrorEffect(check3dsResult.message)))
                    }
                }
                // Reset on success, failure or a null result, so each 3DS challenge allows at most
                // one replay.
                awaitingThreeDs = false
            }
            
            is Event.GooglePayInitializingResultEvent -> {
                // Only the disabled case acts. If the default method was Google Pay, the selection
                // moves to the default among the remaining allowed methods, then to the first one,
                // and otherwise to none.
                if (!event.isEnabled) {
                    paymentMethods = paymentMethods.filter { it.isGooglePay.not() }
                    val viewState = updateStateWithPaymentMethods(paymentMethods)
                    applyResult(Result.Success(UpdateViewStateResult(viewState)))
                }
            }
            
            is Event.OnPaymentVerifiedByExternalProviderEvent -> {
                // The token is set before the replay, and each replay path builds its payment unit
                // synchronously before starting any coroutine. Clearing it at the end therefore
                // still leaves the token in the request that was sent.
                couponCode = event.verificationToken
                when (flowData) {
                    is AddMoneyFlowData.GenerateGiftCardFlowData -> {
                        lastAddMoneyData?.let { launchAddMoneyFlow(it) }
                    }
                    else -> {
                        lastReloadData?.let { onReloadEvent(it) }
                    }
                }
                clearCouponCode()
            }
        }
    }
    
    /**
     * Checks run in a fixed order: target card, amount present, minimum amount, payment method
     * selected. Only a missing card id returns without any state change, so loading is not cleared
     * in that case.
     */
    private fun onReloadEvent(reloadData: Event.ReloadEvent) {
        val availableState = getState()
        
        // Uses the card from the card or gift flows first, then the payment method's cardId. If
        // neither exists, the method returns silently.
        val cardId = availableState.card?.id ?: availableState.paymentMethod?.cardId
        ?: return
        
        val paymentCardProgram = (availableState.card?.paymentCardProgram
            ?: availableState.paymentMethod?.paymentCardProgram)
        
        val value = reloadData.amount
        // A missing amount becomes NoAmountResult, which hides loading and enables adding money
        // again.
        if (value == null) {
            applyResult(Result.Success(NoAmountResult))
            return
        }
        
        // Both sides are rounded to two decimals, and a missing program or minAmount counts as 0.
        // With minAmount 10.0 and amount 5.0, 5.00 < 10.00, so MinAmountEffect(10.0) is emitted
        // and nothing is sent.
        with(paymentCardProgram?.minAmount.unboxOrZero().roundToTwoDecimals()) {
            if (value.roundToTwoDecimals() < this) {
                applyEffect(Result.Success(Effect.MinAmountEffect(this)))
                return
            }
        }
        
        val selectedPayment = availableState.selectedPayment
        // No selection leads to NoPaymentMethodResult, which opens card selection and enables
        // adding money again.
        if (selectedPayment == null) {
            applyResult(Result.Success(NoPaymentMethodResult))
            return
        }
        
        // The amount is stored as the state's default before the request goes out.
        applyResult(Result.Success(UpdateDefaultAmountResult(value)))
        
        lastReloadData = reloadData
        
        val units = listOf(
            PaymentsManager.CalcPaymentUnit(
                selectedPayment,
                value,
                true
            )
        )
        
        // first() requires toPaymentUnits to return at least one unit and throws if the list is
        // empty. The whole amount goes to a single unit on the selected payment.
        val paymentUnit = PaymentsManager.toPaymentUnits(units, reloadData.googlePayResult, couponCode)
            .first()
        
        viewModelScope.launch {
            // Waits for the first non-loading customer result. If it is an error, nothing is sent
            // and the error is applied instead.
            val cachedCustomerResult = cachedCustomerUseCase(Unit)
                .filter { it !is Result.Loading }
                .first()
            
            when (cachedCustomerResult) {
                is Result.Success -> {
                    reloadUseCase(
                        AddMoneyRequest(
                            cardId,
                            value,
                            selectedPayment,
                            paymentUnit
                        )
                    )
                        .mapSuccess {
                            // Pairs the customer snapshot with the returned card and the loaded
                            // amount. toEffect turns this into ReturnUpdatedCardEffect and
                            // toViewState ends loading.
                            AddMoneyToCardResult(
                                cachedCustomerResult.data.customer,
                                it.card,
                                value
                            )
                        }
                        .collect { result ->
                            applyResult(result)
                        }
                }
                
                else -> applyResult(cachedCustomerResult)
            }
        }
    }
    
    /**
     * Gift card generation only checks the program's minimum amount. The amount is non-null here
     * and the program is always present.
     */
    private fun launchAddMoneyFlow(data: Event.GenerateCardEvent) {
        // With minAmount 25.0 and amount 20.0, 20.00 < 25.00, so MinAmountEffect(25.0) is emitted
        // and lastAddMoneyData stays unchanged.
        with(data.paymentCardProgram.minAmount.roundToTwoDecimals()) {
            if (data.amount.roundToTwoDecimals() < this) {
                applyEffect(Result.Success(Effect.MinAmountEffect(this)))
                return
            }
        }
        
        lastAddMoneyData = data
        
        val units = listOf(
            PaymentsManager.CalcPaymentUnit(
                data.paymentMethod,
                data.amount,
                true
            )
        )
        
        // Unlike the reload path, firstOrNull lets the request carry a null payment unit when no
        // units are produced.
        val paymentUnit = PaymentsManager.toPaymentUnits(units, data.payResult, couponCode)
            .firstOrNull()
        
        val request = GenerateCustomerCardUseCase.GenerateCustomerCardRequest(
            data.paymentCardProgram.programId,
            paymentUnit,
            data.paymentMethod,
            data.amount,
            data.password
        )
        
        // Every result emitted by the generation use case goes through applyResult. toEffect maps
        // a success to OnGiftCardGeneratedEffect.
        launchFlowUseCase(
            addMoneyToCardUseCase,
            request
        ) { result -> applyResult(result) }
    }
    
    /**
     * Resets the token provider together with the code, so no token from a previous verification
     * survives into the next request.
     */
    private fun clearCouponCode() {
        tokenCardProvider.reset()
        couponCode = null
    }
    
    /**
     * Success data is matched by type. Effect instances pass through unchanged, and any other data
     * yields no effect. The error branches also change fields, so the 3DS and verification flows
     * depend on this method being called for errors.
     */
    override fun toEffect(result: Result<*>): Effect? {
        return when (result) {
            is Result.Success<*> -> {
                when (val data = result.data) {
                    is AddMoneyToCardResult -> {
                        Effect.ReturnUpdatedCardEffect(
                            data.customer,
                            data.card,
                            data.loadedAmount
                        )
                    }
                    
                    is GenerateCustomerCardUseCase.GenerateCustomerCardResult -> {
                        Effect.OnGiftCardGeneratedEffect(data.card)
                    }
                    
                    is NoPaymentMethodResult -> {
                        Effect.OpenCardSelectionEffect
                    }
                    
                    is NoAmountResult -> {
                        // A missing amount only hides loading. toViewState separately enables
                        // adding money again.
                        Effect.HideLoadingEffect
                    }
                    
                    is Effect -> data
                    
                    else -> null
                }
            }
            
            is Result.Error -> {
                when (result.exception) {
                    is CreditCardValidationException -> {
                        // The stale token is dropped first, so a verification retry starts from a
                        // clean provider.
                        clearCouponCode()
                        val creditCardValidationException = result.exception
                        // Verification is offered only when the selected method is credit and the
                        // customer is known. In every other case this falls through to an
                        // ErrorEffect with the exception message.
                        val verifyEffect = getState().selectedPayment?.let { method ->
                            if (method.isCredit) {
                                customer?.let {
                                    val customerData = AvailabilityUtil
                                        .toCustomerData(it)
                                    // When squareCurrency is null, the currency falls back to the
                                    // default locale's country, for example USD for en_US. A
                                    // missing paidAmount counts as 0.
                                    Effect.VerifyPaymentByExternalProviderEffect(
                                        VerifyPaymentData(
                                            customerData,
                                            appSettings.squareLocationId.orEmpty(),
                                            method.externalProviderCardId.orEmpty(),
                                            method.paidAmount
                                                .unboxOrZero(),
                                            appSettings.squareCurrency
                                                ?: Currency.getInstance(Locale.getDefault()).currencyCode
                                        )
                                    )
                                        .also { tokenCardProvider.reset() }
                                }
                            } else null
                        }
                        verifyEffect ?: Effect.ErrorEffect(
                            creditCardValidationException.localizedMessage
                            ?: "Unknown Exception"
                        )
                    }
                    is CreditCard3dSecureException -> {
                        // Marks that a 3DS challenge is pending, so
                        // CreditCard3dsValidationResultEvent will replay the stored request on
                        // success.
                        awaitingThreeDs = true
                        val exception = result.exception
                        Effect.Show3dsValidationFormEffect(
                            exception.htmlForm,
                            exception.message.orEmpty()
                        )
                    }
                    is ConnectionException -> {
                        // A connection error yields ShowLoadingEffect as its effect, while
                        // toViewState still clears isLoading for the same error.
                        Effect.ShowLoadingEffect
                    }
                    is ServerException -> {
                        val exception = result.exception
                        Effect.ErrorEffect(exception.errorDescription)
                    }
                    else -> {
                        Effect.ErrorEffect(result.exception.localizedMessage ?: "Unknown error")
                    }
                }
            }
            
            else -> null
        }
    }
    
    /**
     * Each result is applied to the current state. Some branches also write fields or trigger
     * nested applyResult or applyEffect calls. Any unlisted success type throws, so every new
     * private result class needs a branch here.
     */
    override fun toViewState(result: Result<*>): ViewState {
        with(getState()) {
            return when (result) {
                is Result.Success<*> -> {
                    when (val data = result.data) {
                        is GetCachedCustomerUseCase.GetCachedCustomerResult -> {
                            // Only records the customer. The state is returned unchanged.
                            customer = data.customer
                            this
                        }
                        
                        is SetCardResult -> {
                            copy(card = data.card)
                        }
                        
                        is SetPaymentMethodResult -> {
                            copy(paymentMethod = data.paymentMethod)
                        }
                        
                        is GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsResult -> {
                            paymentMethods = data.paymentMethods
                            // CloseEffect is emitted whenever the loaded list contains any
                            // GooglePay method, before the selection is computed.
                            if (paymentMethods.any { it.paymentMethodType == PaymentMethodType.GooglePay }) {
                                applyEffect(Result.Success(Effect.CloseEffect))
                            }
                            updateStateWithPaymentMethods(data.paymentMethods)
                        }
                        
                        is AddMoneyToCardResult, is NoPaymentMethodResult, is NoAmountResult -> {
                            // These results finish a request, so loading ends and the action
                            // button is enabled again.
                            copy(
                                isLoading = false,
                                isAddingMoneyEnabled = true
                            )
                        }
                        
                        is GetDefaultReloadParamsResult -> {
                            val defaultAmount = data.defaultAmountValue
                            val paymentMethodTypes = data.paymentMethodTypes
                            val amounts = data.templateAmountValues
                            
                            // The default amount also becomes the selected amount through a nested
                            // result.
                            applyResult(Result.Success(UpdateSelectedAmountResult(defaultAmount)))
                            
                            // Built from getState() instead of the receiver, so any state written
                            // by the nested applyResult before it returns is kept.
                            getState().copy(
                                defaultAmount = defaultAmount,
                                templateAmountValues = amounts,
                                availablePaymentMethodTypes = paymentMethodTypes
                            )
                        }
                        
                        is UpdateDefaultAmountResult -> {
                            copy(defaultAmount = data.amount)
                        }
                        
                        is UpdatePaymentMethodResult -> {
                            copy(selectedPayment = data.paymentMethod)
                        }
                        
                        is UpdateSelectedAmountResult -> {
                            copy(selectedAmount = data.amount)
                        }
                        
                        is GenerateCustomerCardUseCase.GenerateCustomerCardResult -> {
                            copy(
                                isLoading = false,
                                isAddingMoneyEnabled = true
                            )
                        }
                        
                        is UpdateViewStateResult -> {
                            // Replaces the whole state, as used after Google Pay methods are
                            // removed.
                            data.state
                        }
                        
                        else -> {
                            // Fails fast on a success type that this branch does not handle.
                            throw IllegalArgumentException(
                                "Success is not handled for data = $data"
                            )
                        }
                    }
                }
                
                is Result.Error -> {
                    // Every error re-enables adding money, whatever toEffect shows for it.
                    copy(
                        isLoading = false,
                        isAddingMoneyEnabled = true
                    )
                }
                
                is Result.Loading -> {
                    // Disables the action while any use case reports loading, which prevents
                    // duplicate submissions.
                    copy(
                        isLoading = true,
                        isAddingMoneyEnabled = false
                    )
                }
            }
        }
    }
    
    /**
     * Recomputes the selection against the currently allowed types and always clears loading.
     */
    private fun updateStateWithPaymentMethods(
        paymentMethods: List<PaymentMethod>
    ): ViewState {
        // Prefers the default method among the allowed types, then falls back to the first method
        // of those types. With types [Credit] and methods [GooglePay(default), Credit], the
        // allowed Credit is picked. No method of those types leaves nothing selected and disables
        // adding money.
        val availablePaymentMethod = paymentMethods
            .filter { getState().availablePaymentMethodTypes.contains(it.paymentMethodType) }
            .let { allowed -> allowed.find { it.isDefault } ?: allowed.firstOrNull() }
        
        // Adding money is enabled exactly when an allowed method was found.
        return getState().copy(
            isLoading = false,
            selectedPayment = availablePaymentMethod,
            isAddingMoneyEnabled = availablePaymentMethod != null
        )
    }
    
    /**
     * Until the first state is emitted, each call returns a new default state, so early copies
     * start from these values.
     */
    private fun getState(): ViewState = viewState.value ?: ViewState(
        true,
        null,
        null,
        null,
        null,
        0.0,
        listOf(0.0, 0.0, 0.0),
        emptyList(),
        false
    )
    
    /**
     * Keeps credit methods that have a card number, plus Google Pay. A credit method with a null
     * cardNumber is dropped.
     */
    private fun loadAvailableCreditCards() {
        viewModelScope.launch {
            val request = GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsRequest(
                splitByBalances = true,
                filter = {
                    (it.paymentMethodType == PaymentMethodType.Credit
                        && it.cardNumber != null)
                        || it.paymentMethodType == PaymentMethodType.GooglePay
                }
            )
            // Every emission, including loading and errors, goes through applyResult and updates
            // isLoading accordingly.
            paymentMethodsUseCase(request).collect {
                applyResult(it)
            }
        }
    }
    
    /**
     * Private result wrappers sent through applyResult so that toViewState and toEffect can match
     * on their type.
     */
    private data class UpdateViewStateResult(val state: ViewState)
    private data class SetPaymentMethodResult(val paymentMethod: PaymentMethod)
    private data class SetCardResult(val card: CustomerCard)
    private data class UpdatePaymentMethodResult(val paymentMethod: PaymentMethod)
    private data class UpdateDefaultAmountResult(val amount: Double)
    private data class UpdateSelectedAmountResult(val amount: Double)
    private data class AddMoneyToCardResult(
        val customer: Customer,
        val card: CustomerCard,
        val loadedAmount: Double
    )
    
    /**
     * Data-free markers for the missing-method and missing-amount validation failures in
     * onReloadEvent.
     */
    private object NoPaymentMethodResult
    private object NoAmountResult
}
