/*
 * Runs a payment-method screen for five flows: managing methods, picking from a brand or customer
 * list, picking from a given list, checking out at a restaurant, and paying an order. Events enter
 * through handleEvent, which starts use-case flows or posts results through applyResult;
 * toViewState turns each result into the next view state, and toEffect turns it into an optional
 * one-shot effect. After ViewCreatedEvent, loading runs as a chain: cached customer, then gift
 * cards and programs for a non-guest, then the payment methods for the current flow. A
 * SelectionStrategy chosen per flow decides which methods are listed, how a tap changes the
 * selection and what confirming does. The strategies and result handlers share flowData, customer,
 * customerCards, paymentCardPrograms and pendingCardResult.
 */
package com.lorlalin.shared.features.payments

import com.lorlalin.shared.features.payments.PaymentsContract.Event
import com.lorlalin.shared.features.payments.PaymentsContract.Effect

import app.orders.OrderEvent
import app.orders.OrderEventSender
import android.content.res.Resources
import androidx.lifecycle.viewModelScope
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.dataSource.payments.sumAmounts
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.network.model.PlanType
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetAvailablePaymentMethodsUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetCustomerAvailablePaymentMethodsUseCase
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardsAndProgramsUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableCustomerCardsUseCase
import com.lorlalin.shared.domain.usecases.order.PayOrderUseCase
import com.lorlalin.shared.features.grab_and_go.select_payment.GetAvailablePaymentsForBrandRequest
import com.lorlalin.shared.features.grab_and_go.select_payment.GetAvailablePaymentsForBrandUseCase
import com.lorlalin.shared.features.payments.add.AddPaymentMethodType
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.LocalizedMeasureFormatter
import com.lorlalin.shared.util.NumberFormatUtils
import com.lorlalin.shared.util.NumberFormatter
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.api2.Result2 as Result

/**
 * ViewCreatedEvent must arrive before FinishEvent, because only that event assigns
 * selectionStrategy and flowData.
 */
class PaymentMethodsViewModel(
    private val getCachedCustomerUseCase: GetCachedCustomerUseCase,
    private val getPaymentDataUseCase: GetCustomerAvailablePaymentMethodsUseCase,
    private val selectPaymentUseCase: GetAvailablePaymentsForBrandUseCase,
    private val getAvailablePaymentMethodsUseCase: GetAvailablePaymentMethodsUseCase,
    private val addPaymentCardUseCase: GetObservableCustomerCardsUseCase,
    private val loadPaymentCardsUseCase: GetCustomerCardsAndProgramsUseCase,
    private val payOrderUseCase: PayOrderUseCase,
    private val paymentsManager: PaymentsManager,
    private val appSettings: AppSettings,
    private val resources: Resources,
    formatter: LocalizedMeasureFormatter,
    private val analyticsTracker: OrderEventSender
) : BaseViewModel<PaymentsContract.Event, PaymentsContract.ViewState, PaymentsContract.Effect>(), PaymentsContract {

    /**
     * The LocalizedMeasureFormatter is kept under its NumberFormatter type and used only by the
     * pay-order strategy to format the button amount.
     */
    private val numberFormatter: NumberFormatter = formatter
    /**
     * Null until the first ViewCreatedEvent. It picks the loader in loadPaymentMethods, the
     * gift-card rules in canUseGiftCard and which results change the selection.
     */
    private var flowData: PaymentMethodFlowData? = null
    /**
     * Reassigned on every ViewCreatedEvent. A FinishEvent sent before any ViewCreatedEvent would
     * fail here with UninitializedPropertyAccessException.
     */
    private lateinit var selectionStrategy: SelectionStrategy
    /**
     * Holds the programs from the latest cards-and-programs result, so the later
     * PaymentMethodsLoadedResult can decide whether the gift card button shows.
     */
    private var paymentCardPrograms = listOf<PaymentCardProgram>()
    /**
     * Filled by the observable cards flow started on ViewCreatedEvent. While it is null, tapping a
     * gift or loyalty card in the manage flow produces no effect.
     */
    private var customerCards: List<CustomerCard>? = null
    /**
     * Set from the cached customer result. canUseGiftCard stays false while this is null or the
     * customer is a guest.
     */
    private var customer: Customer? = null
    /**
     * Set only after a credit card is added, because of the takeIf: first is always true, and
     * second holds the last four digits from the event. The next methods load in the checkout flow
     * reads it once and clears it.
     */
    var pendingCardResult: Pair<Boolean, String?>? = null
        private set

    /**
     * Falls back to a default ViewState when nothing has been posted yet, so callers never handle
     * null.
     */
    private fun getState() = viewState.value ?: PaymentsContract.ViewState()

    /* ---------------- Result/Effect Mappers ---------------- */

    override fun toViewState(result: Result<*>): PaymentsContract.ViewState {
        // Each result starts from the current state. A success payload of a type not matched below
        // throws IllegalArgumentException.
        var state = getState()
        when (result) {
            // Only the loading flag changes; list and selection stay as they are until a success
            // result arrives.
            Result.Loading -> state = state.copy(isLoading = true)
            is Result.Error -> state = if (result.exception is PayOrderUseCase.PayOrderByIncliningCardException)
                // A PayOrderByIncliningCardException sets the NoBanner banner type and produces no
                // effect in toEffect. Every other error only stops loading here, while toEffect
                // chooses its error effect.
                state.copy(
                    isLoading = false,
                    paymentErrorBannerType = PaymentsContract.PaymentErrorBannerType.NoBanner
                ) else state.copy(isLoading = false)
            is Result.Success<*> -> when (val r = result.data) {
                is PayOrderUseCase.PayOrderResult -> state = state.copy(isLoading = false)
                is RefreshResult -> state = state.copy(paymentErrorBannerType = null)
                is SelectPaymentMethodResult -> {
                    // A tap changes the selection only in the select and pay-order flows. In the
                    // manage flow the same result leads to a navigation effect in toEffect
                    // instead.
                    if (flowData is PaymentMethodFlowData.SelectPaymentMethod ||
                        flowData is PaymentMethodFlowData.MakePaymentFlowData
                    ) {
                        val paymentMethod = r.paymentMethod.copy()
                        // The strategy owns selection rules: toggle in pay-order, split payment
                        // units in checkout, balance checks in the default strategy.
                        state = selectionStrategy.onSelectPaymentMethodViewState(state, paymentMethod)
                    }
                }
                is ClearResult -> Unit
                is GetCachedCustomerUseCase.GetCachedCustomerResult -> {
                    // Stored before the state is built, so canUseGiftCard below already sees
                    // whether the customer is a guest.
                    customer = r.customer
                    if (r.customer.isGuest) {
                        // A guest gets no method list and no gift card button, and the chain stops
                        // here without loading cards or methods.
                        state = PaymentsContract.ViewState(
                            isLoading = false,
                            paymentMethods = null,
                            selectedPaymentMethodIds = emptySet(),
                            isGuest = true,
                            isShownGiftCardBtn = false,
                            isShownCreditCardBtn = appSettings.isCreditCardEnabled()
                        )
                    } else {
                        // Only GIFT cards and their programs are requested, with forceReload set.
                        // That result continues the chain into loadPaymentMethods.
                        val type = listOf(PaymentFilterType.GIFT)
                        val loadCardsAndProgramsRequest = GetCustomerCardsAndProgramsUseCase.GetCustomerCardsAndProgramsRequest(filter = type, forceReload = true)
                        launchFlowUseCase(loadPaymentCardsUseCase, loadCardsAndProgramsRequest, FlowCollector { applyResult(it) })
                        // The list and selection are reset while loading. For example, after a
                        // card is added and the customer reloads, the old selection does not carry
                        // over into the new list.
                        state = PaymentsContract.ViewState(
                            isLoading = true,
                            // The pay-order strategy's title, set before this load, stays.
                            btnDoneTitle = state.btnDoneTitle,
                            paymentMethods = null,
                            selectedPaymentMethodIds = emptySet(),
                            isGuest = false,
                            isShownGiftCardBtn = canUseGiftCard(),
                            isShownCreditCardBtn = appSettings.isCreditCardEnabled()
                        )
                    }
                }
                is GetCustomerCardsAndProgramsUseCase.GetCustomerCardsAndProgramsResult -> {
                    val cards = r.cards
                    // Saved to the field before loadPaymentMethods runs, so the methods result can
                    // compare gift cards against these programs.
                    val programs = r.programs.also {
                        paymentCardPrograms = it
                    }

                    // Runs in a coroutine, so the state below is built first and the methods
                    // arrive later as a separate PaymentMethodsLoadedResult.
                    loadPaymentMethods(flowData)

                    // all() is true on an empty list, so with no programs both flags are true and
                    // the button hides. With programs A and B where the customer holds only A's
                    // card, hasAllCustomerCards is false and the button shows if canUseGiftCard
                    // allows it.
                    val hasAllLoyaltyPrograms = programs.all { it.isSingleLoyaltyCardFlag }
                    val hasAllCustomerCards = programs.all { p -> cards.any { c -> c.paymentCardProgram?.programId == p.programId } }
                    state = getState().copy(isShownGiftCardBtn = (!hasAllCustomerCards || !hasAllLoyaltyPrograms) && canUseGiftCard())
                }
                is PaymentMethodsLoadedResult -> {
                    // distinctBy keeps the first method for each displayKey, and unassigned cards
                    // are dropped before the strategy filters the rest.
                    val distinctPaymentMethods = r.paymentMethods.distinctBy { it.displayKey }
                    val paymentMethods = distinctPaymentMethods.filterTo(ArrayList()) { !it.isUnassignedCard }
                    val filteredPaymentMethods = selectionStrategy.selectMethods(paymentMethods)
                    val giftCards = paymentMethods.filter { it.isGiftCard }
                    // Read from the raw list, so a gift entry with noRecords still counts even if
                    // it is a duplicate or unassigned.
                    val hasGiftNoRecords = r.paymentMethods.any { it.isGiftCard && it.noRecords }

                    // Non-null only in the restaurant checkout and pay-order flows, which decide
                    // gift card visibility from the loaded methods.
                    val canUseGift = (flowData as? PaymentMethodFlowData.SelectPaymentMethod.SelectPaymentMethodForRestaurant)
                        ?: flowData as? PaymentMethodFlowData.MakePaymentFlowData
                    // Outside checkout and pay-order flows the gift card button keeps its current visibility
                    val isShownGiftCardBtn = if (canUseGift != null) {
                        val hasGiftCards = r.paymentMethods.any { it.isGiftCard }
                        val hasAllLoyaltyPrograms = paymentCardPrograms.all { p -> p.isSingleLoyaltyCardFlag }
                        val hasAllProgramCards = paymentCardPrograms.all { p -> giftCards.any { c -> c.programId == p.programId } }
                        // A gift entry with noRecords always shows the button. Otherwise the
                        // button shows only if gift is allowed, gift cards exist, and some program
                        // is not single-loyalty or has no matching gift card.
                        hasGiftNoRecords || (!(hasAllProgramCards && hasAllLoyaltyPrograms) && canUseGiftCard() && hasGiftCards)
                    } else getState().isShownGiftCardBtn

                    // Only the brand and available-method flows carry a preselected method into
                    // the list.
                    val pm = (flowData as? PaymentMethodFlowData.SelectPaymentMethod.SelectAvailablePaymentMethod)?.selectedPaymentMethod
                            ?: (flowData as? PaymentMethodFlowData.SelectPaymentMethod.SelectBrandPaymentMethod)?.selectedPaymentMethod

                    var selectedMethods = getState().selectedPaymentMethodIds
                    // The preselection applies only when nothing is selected yet and the method
                    // survived filtering. A reload therefore keeps a user's choice, and a
                    // filtered-out method is never selected.
                    if (pm != null && selectedMethods.isEmpty()) {
                        selectedMethods = if (filteredPaymentMethods.any { it.displayKey == pm.displayKey }) setOf(pm.displayKey) else selectedMethods
                    }
                    // Reads the state again instead of the local one, because the checkout
                    // strategy's selectMethods has just posted its own selection through
                    // updateState.
                    state = getState().copy(
                        isLoading = false,
                        paymentMethods = filteredPaymentMethods,
                        selectedPaymentMethodIds = selectedMethods,
                        isShownGiftCardBtn = isShownGiftCardBtn,
                        hasCreditCards = r.paymentMethods.any { it.isCredit },
                        flowData = flowData
                    ).reset()

                    // After a credit card is added during checkout, that card is picked and the
                    // screen confirms on its own. The method whose cardNumber equals the saved
                    // digits wins, then the default credit method, then any credit method.
                    if (flowData is PaymentMethodFlowData.SelectPaymentMethod.SelectPaymentMethodForRestaurant && pendingCardResult?.first == true) {
                        val selectByCardNumber = pendingCardResult?.second
                        // Cleared before the lookup, so the auto-select runs at most once even
                        // when no credit method is found.
                        pendingCardResult = null
                        val methodToSelect = filteredPaymentMethods.firstOrNull { m -> m.isCredit && m.cardNumber == selectByCardNumber } ?:
                        filteredPaymentMethods.firstOrNull { m -> m.isCredit && m.isDefault } ?:
                        filteredPaymentMethods.firstOrNull { m -> m.isCredit }

                        if (methodToSelect != null) {
                            // The loaded list is posted first, so the strategy's tap handling sees
                            // the new paymentMethods before the selection result and the confirm
                            // run.
                            updateState(state)
                            applyResult(Result.Success(SelectPaymentMethodResult(methodToSelect)))
                            handleEvent(PaymentsContract.Event.FinishEvent(isOk = true))
                        }
                    }
                }
                is UpdateViewStateResult -> state = r.newState
                is GetObservableCustomerCardsUseCase.GetObservableCustomerCardsResult -> customerCards = r.cards
                is PerformActionOnPaymentMethodResult -> Unit
                else -> throw IllegalArgumentException("Unsupported result: $r")
            }
        }
        // Only the success branches of the pay-order, refresh, selection, customer,
        // cards-and-programs, methods-loaded and update results set a new state; ClearResult, the
        // observable cards result and PerformActionOnPaymentMethodResult return it unchanged.
        return state
    }

    override fun toEffect(result: Result<*>): PaymentsContract.Effect? {
        // Null means no effect for this result. Loading and most success payloads fall through to
        // null.
        var effect: PaymentsContract.Effect? = null
        when (result) {
            is Result.Success<*> -> when (val r = result.data) {
                is PaymentsContract.Effect -> effect = r
                is PayOrderUseCase.PayOrderResult -> effect = PaymentsContract.Effect.OnOrderPaidEffect(r.tableOrder)
                is SelectPaymentMethodResult -> {
                    // Only the manage flow turns a tap into navigation. A gift or loyalty method
                    // opens its customer card, matched by cardId, and produces no effect if no
                    // card matches. Any other method opens the manage screen for that method.
                    val method = r.paymentMethod
                    val state = flowData
                    if (state is PaymentMethodFlowData.ManagePaymentMethods) {
                        if (method.isGiftCardOrLoyalty) {
                            customerCards?.let { cards ->
                                effect = cards.firstOrNull { it.id == method.cardId }?.let {
                                    PaymentsContract.Effect.GotoManageCustomerCardEffect(
                                        it
                                    )
                                }
                            }
                        } else effect = PaymentsContract.Effect.GotoManageNewPaymentMethodEffect(method)
                    }
                }
                is ClearResult -> effect = PaymentsContract.Effect.ResetEffect
            }
            // Loading never produces an effect; only errors and selected success payloads do.
            Result.Loading -> Unit
            is Result.Error -> when (val e = result.exception) {
                is PayOrderUseCase.PayOrderByIncliningCardException -> Unit
                is ConnectionException -> effect = PaymentsContract.Effect.ShowConnectionErrorEffect(e)
                is ServerException -> effect = PaymentsContract.Effect.ShowServerErrorEffect(e)
                else -> effect = PaymentsContract.Effect.ShowOtherErrorEffect(e)
            }
        }
        // Errors map by type: connection and server errors get their own effects, the
        // declined-card pay error gets none, and anything else gets ShowOtherErrorEffect.
        return effect
    }

    /* ---------------- Event Handlers ---------------- */

    fun canUseGiftCard() = appSettings.isGiftCardEnabled && when (val state = flowData) {
        is PaymentMethodFlowData.ManagePaymentMethods -> state.types.contains(PaymentFilterType.GIFT)
        is PaymentMethodFlowData.MakePaymentFlowData -> state.supportedPaymentTypes.contains(PaymentFilterType.GIFT)
        is PaymentMethodFlowData.SelectPaymentMethod.SelectAvailablePaymentMethod -> state.types.contains(PaymentFilterType.GIFT)
        is PaymentMethodFlowData.SelectPaymentMethod.SelectBrandPaymentMethod -> state.types.contains(PaymentFilterType.GIFT)
        is PaymentMethodFlowData.SelectPaymentMethod.SelectPaymentMethodForRestaurant -> state.types.contains(PaymentFilterType.GIFT)
        else -> true
    } && customer != null && !customer!!.isGuest

    /**
     * Most events are turned into results and run through the same applyResult path that the
     * loaders use, so one mapping governs every state change.
     */
    override fun handleEvent(event: PaymentsContract.Event) {
        when (event) {
            is PaymentsContract.Event.ViewCreatedEvent -> {
                // Each ViewCreatedEvent starts another collection of the customer's cards, which
                // feeds customerCards for the manage flow.
                val fd = event.flowData
                val flow = addPaymentCardUseCase
                val request = GetObservableCustomerCardsUseCase.GetObservableCustomerCardsRequest
                launchFlowUseCase(flow, request, FlowCollector { applyResult(it) })
                // The strategy is rebuilt even when flowData is unchanged. Building the pay-order
                // strategy posts its button title right away.
                selectionStrategy = when (fd) {
                    is PaymentMethodFlowData.SelectPaymentMethod.SelectPaymentMethodForRestaurant -> CheckoutSelectionStrategy(fd)
                    is PaymentMethodFlowData.MakePaymentFlowData -> MakePaymentSelectionStrategy(fd, resources, numberFormatter)
                    else -> DefaultSelectionStrategy()
                }
                // The whole load chain restarts only when the flow data differs by equals.
                // Recreating the view with the same data keeps the loaded list and selection.
                if (flowData != fd) {
                    flowData = fd
                    loadCachedCustomer()
                }
            }
            is PaymentsContract.Event.SelectPaymentMethodEvent -> applyResult(Result.Success(SelectPaymentMethodResult(event.paymentMethod)))
            is PaymentsContract.Event.PaymentMethodActionEvent -> applyResult(Result.Success(PerformActionOnPaymentMethodResult(event.actionId, event.paymentMethod)))
            is PaymentsContract.Event.FinishEvent -> selectionStrategy.onSelectionConfirmed(event.isOk)
            is PaymentsContract.Event.ConfirmEvent -> applyResult(Result.Success(ClearResult))
            is PaymentsContract.Event.BackPressedEvent -> applyEffect(Result.Success(PaymentsContract.Effect.DismissEffect))
            is PaymentsContract.Event.ReloadEvent -> loadPaymentMethods(flowData)
            is PaymentsContract.Event.RetryEvent -> loadCachedCustomer()
            is PaymentsContract.Event.PaymentMethodAddedEvent -> {
                // Any other added type leaves pendingCardResult null, so auto-select and confirm
                // only happen for a credit card.
                pendingCardResult = (event.type == AddPaymentMethodType.CREDIT_CARD).let {
                    Pair(it, event.last4digits) }.takeIf { it.first }
                // Sends OrderEvent.CancelledEvent through analyticsTracker on every added payment
                // method, whatever its type.
                analyticsTracker.sendAll(OrderEvent.CancelledEvent())
                // Refresh available payment methods
                loadCachedCustomer()
            }
            is PaymentsContract.Event.CancelEvent -> applyResult(Result.Success(RefreshResult))
        }
    }

    /**
     * Restarts the whole chain: customer, then cards and programs, then methods. Both RetryEvent
     * and an added method use it.
     */
    private fun loadCachedCustomer() {
        launchFlowUseCase(getCachedCustomerUseCase,
            Unit, object : FlowCollector<Result<GetCachedCustomerUseCase.GetCachedCustomerResult>> {
            // Errors pass through applyResult too, so they stop loading and raise an error effect.
            override suspend fun emit(value: Result<GetCachedCustomerUseCase.GetCachedCustomerResult>) {
                applyResult(value)
            }
        })
    }

    // Loads the payment methods for the given flow and posts them as a PaymentMethodsLoadedResult
    private fun loadPaymentMethods(flowData: PaymentMethodFlowData?) {
        // Launched in viewModelScope, so collection stops when the view model is cleared.
        viewModelScope.launch {
            // Each mapper and collector receives the view model itself.
            val vm = this@PaymentMethodsViewModel
            // Each flow type has its own use case, filter, mapper and collector. A given list is
            // posted directly without any request.
            when (flowData) {
                is PaymentMethodFlowData.SelectPaymentMethod.SelectBrandPaymentMethod -> selectPaymentUseCase(GetAvailablePaymentsForBrandRequest(null, SelectBrandMethodFilter(flowData)))
                    .mapSuccess(SelectBrandMethodsMapper(vm, flowData)).collect(LoadPaymentMethodsCollector1(vm))
                is PaymentMethodFlowData.SelectPaymentMethod.SelectAvailablePaymentMethod -> getPaymentDataUseCase(GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsRequest(SelectAvailableMethodFilter(flowData), true))
                    .mapSuccess(CustomerAvailableMethodsMapper(vm, flowData)).collect(LoadPaymentMethodsCollector2(vm))
                is PaymentMethodFlowData.SelectPaymentMethod.SelectPaymentMethodForRestaurant -> getAvailablePaymentMethodsUseCase(GetAvailablePaymentMethodsUseCase.GetAvailablePaymentMethodsRequest(flowData.restaurantId, flowData.orderType))
                    .mapSuccess(RestaurantMethodsMapper(vm, flowData)).collect(LoadPaymentMethodsCollector3(vm))
                is PaymentMethodFlowData.MakePaymentFlowData -> selectPaymentUseCase(GetAvailablePaymentsForBrandRequest(null, MakePaymentMethodFilter(flowData)))
                    .mapSuccess(MakePaymentMethodsMapper(vm, flowData)).collect(LoadPaymentMethodsCollector4(vm))
                is PaymentMethodFlowData.ManagePaymentMethods -> getPaymentDataUseCase(GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsRequest(ManageMethodFilter(flowData), false))
                    .mapSuccess(ManagedMethodsMapper(vm, flowData)).collect(LoadPaymentMethodsCollector5(vm))
                is PaymentMethodFlowData.SelectPaymentMethod.SelectPaymentMethodFromList -> applyResult(Result.Success(PaymentMethodsLoadedResult(flowData.paymentMethods)))
                // No flow data means nothing loads and the state stays as it is.
                null -> Unit
            }
        }
    }

    /**
     * A strategy state change goes through applyResult as an UpdateViewStateResult, which replaces
     * the whole state.
     */
    private fun updateState(state: PaymentsContract.ViewState) = applyResult(Result.Success(UpdateViewStateResult(state)))

    // Only gift cards have a limited balance; any other method can cover any amount
    private fun getGiftCardBalance(p: PaymentMethod) = when (p.paymentMethodType) {
        // A missing gift card balance counts as 0.0. Any other type counts as infinite, so a sum
        // with one credit card always reaches the total.
        PaymentMethodType.GiftCard -> p.balance?.totalAvailableAmount ?: 0.0
        else -> Double.POSITIVE_INFINITY
    }

    /**
     * Keeps each method that at least one filter type applies to; an empty type list keeps
     * nothing.
     */
    private fun List<PaymentMethod>.filterPaymentMethods(types: List<PaymentFilterType>) =
        ArrayList(filter { types.any { t -> t.isApplied(it) } })

    /**
     * Same filter as the extension, available without an instance.
     */
    companion object {
        // The filter the loaders and result mappers share: the methods one of the types applies to.
        fun filterPaymentMethods(paymentMethods: List<PaymentMethod>, types: List<PaymentFilterType>) =
            ArrayList(paymentMethods.filter { types.any { t -> t.isApplied(it) } })
    }

    /**
     * Posted by the loaders; toViewState filters it and builds the list state.
     */
    internal data class PaymentMethodsLoadedResult(val paymentMethods: List<PaymentMethod>)
    /**
     * Carries a tapped method to both toViewState, for selection, and toEffect, for manage-flow
     * navigation.
     */
    internal data class SelectPaymentMethodResult(val paymentMethod: PaymentMethod)
    /**
     * Passes through toViewState and toEffect with no change of state or effect.
     */
    internal data class PerformActionOnPaymentMethodResult(val actionId: Int, val paymentMethod: PaymentMethod)
    /**
     * Lets a strategy replace the whole state through the normal result path.
     */
    private data class UpdateViewStateResult(val newState: PaymentsContract.ViewState)
    /**
     * Clears the error banner type when a CancelEvent arrives.
     */
    private object RefreshResult
    /**
     * Turns a ConfirmEvent into ResetEffect without changing the state.
     */
    private object ClearResult

    /**
     * Pay-order flow: one method at a time, and confirming pays the whole order amount with it.
     */
    private inner class MakePaymentSelectionStrategy(
        private val flowData: PaymentMethodFlowData.MakePaymentFlowData,
        resources: Resources,
        private val numberFormatter: NumberFormatter,
    ) : SelectionStrategy {
        init {
            val splitPaymentEnabled = appSettings.isSplitPaymentEnabled()
            // Runs while the strategy is built during ViewCreatedEvent, before the customer loads;
            // the customer result then carries btnDoneTitle forward.
            updateState(getState().copy(btnDoneTitle = String.format(resources.getString(R.string.mgn_grab_and_go_pay_order_btn_title),
                    numberFormatter.formatNumberInCurrency(flowData.paymentAmount, null))))
        }

        override fun selectMethods(paymentMethods: ArrayList<PaymentMethod>): List<PaymentMethod> {
           // Only the flow's supported types are listed, minus gift cards whose first balance has
           // a Meals plan.
           return paymentMethods.filterPaymentMethods(flowData.supportedPaymentTypes).filter {
                !(it.isGiftCard && it.balances?.firstOrNull()?.plan?.planType == PlanType.Meals)
            }
        }

        override fun onSelectionConfirmed(isOk: Boolean) {
            // Cancelling finishes with an empty FinishEffect and pays nothing.
            if (!isOk) return applyEffect(Result.Success(PaymentsContract.Effect.FinishEffect()))
            val state = getState()
            val selectedMethods = state.selectedPaymentMethodIds
            // Selection holds at most one key here, so the first match is the chosen method.
            val paymentMethod = state.paymentMethods?.firstOrNull { selectedMethods.contains(it.displayKey) }
            // A non-declining gift card must cover the whole amount. With an amount of 25.00 and a
            // balance of 20.00, the banner type is set to NoBanner and no payment starts.
            if (paymentMethod?.isGiftCard == true) {
                val giftCardAmount = flowData.paymentAmount
                val giftCardBalance = getGiftCardBalance(paymentMethod)
                // in Pay Order - use only whole gift card
                if (selectedMethods.isNotEmpty() && giftCardBalance < giftCardAmount
                    && paymentMethod.isGiftCardNonDeclining) {
                    return updateState(state.copy(paymentErrorBannerType = PaymentsContract.PaymentErrorBannerType.NoBanner))
                }
            }
            // Nothing selected means confirm does nothing and the screen stays open.
            if (paymentMethod == null) return
            // One unit carries the full amount for the chosen method.
            val unit = PaymentsManager.CalcPaymentUnit(paymentMethod, paidAmount = flowData.paymentAmount, canChangeAmount = true)
            val paymentUnits = PaymentsManager.toPaymentUnits(listOf(unit), null, null)
            val request = PayOrderUseCase.PayOrderRequest(
                flowData.restaurantId,
                flowData.orderId,
                PaymentData(type = paymentMethod.paymentMethodType, totalAmount = flowData.paymentAmount, payments = paymentUnits),
                listOf(unit)
            )
            // A successful PayOrderResult stops loading in toViewState and raises
            // OnOrderPaidEffect in toEffect.
            launchFlowUseCase(payOrderUseCase, request, FlowCollector { applyResult(it) })
        }

        /**
         * Toggle: tapping the selected method clears the selection, and tapping another replaces
         * it. Either way the banner clears.
         */
        override fun onSelectPaymentMethodViewState(state: PaymentsContract.ViewState, method: PaymentMethod): PaymentsContract.ViewState {
            val paymentMethods = state.paymentMethods ?: return state
            val paymentMethodByKeyLookup = paymentMethods.associateBy { it.displayKey }
            val paymentAmount = flowData.paymentAmount
            val caseSelected = method.displayKey
            return state.copy(
                selectedPaymentMethodIds = if (state.selectedPaymentMethodIds.contains(caseSelected))
                    state.selectedPaymentMethodIds - method.displayKey
                else setOf(method.displayKey),
                paymentErrorBannerType = null
            )
        }

    }

    /**
     * Restaurant checkout: the selection is a list of payment units with amounts that together
     * should cover the order total, and meal and loyalty units form a fixed base.
     */
    private inner class CheckoutSelectionStrategy(private val flowData: PaymentMethodFlowData.SelectPaymentMethod.SelectPaymentMethodForRestaurant) : SelectionStrategy {
        /**
         * Rounded once to two decimals, so later comparisons with unit sums use the same
         * precision.
         */
        private val amountDue = NumberFormatUtils.roundToTwoDecimals(flowData.calcPaymentsData.totalAmount)
        /**
         * The meals amount is the mode passed to every PaymentsManager call.
         */
        private val calcMode = flowData.calcPaymentsData.mealsAmount
        /**
         * The source of truth for the selection; selectedPaymentMethodIds is rebuilt from these
         * units after each change.
         */
        private val selectedUnits = ArrayList<PaymentsManager.CalcPaymentUnit>()
        /**
         * Resets the selection to its base, which is the meal units from the manager plus the
         * first loyalty unit from the earlier calculation, and posts the matching ids.
         */
        private fun refreshSelectedUnits() {
            selectedUnits.clear()
            paymentsManager.createMealPaymentUnits(calcMode).takeIf(Collection<*>::isNotEmpty)?.let(selectedUnits::addAll)
            flowData.calcPaymentsData.usedPaymentUnits.firstOrNull(PaymentsManager.CalcPaymentUnit::isLoyaltyCard)?.let(selectedUnits::add)
            updateState(getState().copy(selectedPaymentMethodIds = selectedUnits.map { it.paymentMethod.displayKey }.toSet()))
        }

        override fun selectMethods(paymentMethods: ArrayList<PaymentMethod>): List<PaymentMethod> {
            // The manager gets the new list before refreshSelectedUnits asks it for meal units.
            paymentsManager.setPaymentMethods(paymentMethods)
            refreshSelectedUnits()
            val data = flowData.calcPaymentsData
            // Units from an earlier checkout pass that are not paid off, and are not loyalty
            // cards, are restored as copies, so later edits leave flowData's units untouched.
            val units = data.usedPaymentUnits.filter { !it.isPaidOff }.filter { !it.isLoyaltyCard }
            val mealOrders = data.mealsAmount
            // With a meals amount of 0, methods with an active plan are hidden.
            val validUnits = if (mealOrders == 0) paymentMethods.filter { pm -> !pm.hasActivePlan } else paymentMethods
            if (units.isNotEmpty()) {
                selectedUnits.addAll(units.map { it.copy() })
                updateState(getState().copy(selectedPaymentMethodIds = selectedUnits.map { it.paymentMethod.displayKey }.toSet()).reset())
            }
            // Non-declining gift cards whose rounded balance is 0 or less cannot pay and are
            // hidden.
            val selectableMethods = validUnits.filter { pm ->
                !(pm.paymentMethodType == PaymentMethodType.GiftCard && pm.isGiftCardNonDeclining
                        && NumberFormatUtils.roundToTwoDecimals(pm.balanceAmount) <= 0.0)
            }
            // Nothing selectable but a gift card list: show every method
            return if (selectableMethods.isEmpty() && paymentMethods.firstOrNull()?.isGiftCard == true) paymentMethods
            else selectableMethods
        }

        /**
         * Finishes with the current units whatever isOk is.
         */
        override fun onSelectionConfirmed(isOk: Boolean) {
            val currentState = getState()
            // If the credit unit's card now has a different cardNumber in the list, the unit is
            // swapped for one with the fresh method. The swapped unit is added at the end.
            selectedUnits.firstOrNull(PaymentsManager.CalcPaymentUnit::isCredit)?.let { creditUnit ->
                currentState.paymentMethods?.firstOrNull { it.cardId == creditUnit.paymentMethod.cardId }?.let { method ->
                    if (method.cardNumber != creditUnit.paymentMethod.cardNumber) selectedUnits.run {
                        remove(creditUnit)
                        add(creditUnit.copy(paymentMethod = method))
                    }
                }
            }
            val tableOrder = flowData.calcPaymentsData.currentTableOrder
            val cards = ArrayList<PaymentMethod>(selectedUnits.map(PaymentsManager.CalcPaymentUnit::paymentMethod))
            val result = Result.Success(PaymentsContract.Effect.FinishEffect(cards, selectedUnits, tableOrder
                        ?: flowData.calcPaymentsData.currentTableOrder))
            applyEffect(result)
        }

        /**
         * A tap rebuilds selectedUnits and returns a state whose banner reflects whether the units
         * settle the amount due.
         */
        override fun onSelectPaymentMethodViewState(state: PaymentsContract.ViewState, method: PaymentMethod): PaymentsContract.ViewState {
            // Methods with an active plan cannot be toggled; the current state comes back
            // unchanged.
            if (method.hasActivePlan) return getState()
            // Without split payment, each tap starts from the base units, so only the tapped
            // method joins them.
            if (!appSettings.isSplitPaymentEnabled()) {
                refreshSelectedUnits()
            }
            when {
                // Deselect: the tapped unit goes, and when it is loyalty, every loyalty unit goes.
                // The rest is redistributed over amountDue, the base is rebuilt, and redistributed
                // units not already in the base are appended.
                selectedUnits.any { method.displayKey == it.paymentMethod.displayKey } -> {
                    selectedUnits.removeAll { m ->
                        method.displayKey == m.paymentMethod.displayKey || (m.isLoyaltyCard && method.isLoyaltyCard)
                    }
                    if (selectedUnits.isNotEmpty()) {
                        val modifiedList =
                            ArrayList(paymentsManager.distributePayments(calcMode, amountDue, selectedUnits, true, false))
                        refreshSelectedUnits()
                        selectedUnits.addAll(modifiedList.filter { mu -> selectedUnits.none { su -> su.paymentMethod.displayKey == mu.paymentMethod.displayKey } })
                    }
                }

                else -> {
                    // If the units already cover amountDue, selection restarts from the base, so
                    // the new method replaces the extras.
                    var paidAmount = selectedUnits.sumAmounts()
                    if (amountDue <= paidAmount) {
                        refreshSelectedUnits()
                        paidAmount = selectedUnits.sumAmounts()
                    }

                    // Tapping a gift card replaces any gift card already chosen, because only one
                    // is kept. removeAll is true only if something was removed, and the rest is
                    // then redistributed before the remainder is computed.
                    if (method.isGiftCard && selectedUnits.removeAll { it.paymentMethod.isGiftCard } && selectedUnits.isNotEmpty()) {
                        val modifiedList =
                            ArrayList(paymentsManager.distributePayments(calcMode, amountDue, selectedUnits, true, false))
                        refreshSelectedUnits()
                        selectedUnits.addAll(modifiedList.filter { mu -> selectedUnits.none { su -> su.paymentMethod.displayKey == mu.paymentMethod.displayKey } })
                        paidAmount = selectedUnits.sumAmounts()
                    }

                    // The new unit is built for what is still owed. For example, 30.00 due with
                    // 12.50 already assigned leaves 17.50.
                    val remainingAmount = NumberFormatUtils.roundToTwoDecimals(amountDue - paidAmount)
                    val newUnit = paymentsManager.createPaymentUnit(remainingAmount, method, selectedUnits)
                    selectedUnits.add(newUnit)
                }
            }
            val paymentStatus = PaymentsManager.computePaymentStatus(amountDue, calcMode, selectedUnits.toList())
            // The banner shows for a non-empty selection whose status is anything other than
            // NoPaymentStatus; an empty selection never shows it.
            val isError = selectedUnits.isNotEmpty() && paymentStatus != PaymentsManager.PaymentStatus.NoPaymentStatus

            return getState().copy(
                selectedPaymentMethodIds = selectedUnits.map { it.paymentMethod.displayKey }.toSet(),
                paymentErrorBannerType = if (isError) PaymentsContract.PaymentErrorBannerType.ErrorBanner else null,
            ).reset()
        }

    }

    /**
     * Used for managing and for the brand, available and given-list picks: every method is listed
     * and selection is a set of keys.
     */
    private inner class DefaultSelectionStrategy : SelectionStrategy {
        /**
         * No filtering; the list is shown as loaded.
         */
        override fun selectMethods(paymentMethods: ArrayList<PaymentMethod>) = paymentMethods

        override fun onSelectionConfirmed(isOk: Boolean) {
            // Only select flows confirmed with OK return the selected methods; every other case
            // finishes with an empty FinishEffect.
            applyEffect(Result.Success(if (flowData is PaymentMethodFlowData.SelectPaymentMethod && isOk) {
                val state = getState()
                val selectedIds = state.selectedPaymentMethodIds
                val paymentMethods = state.paymentMethods
                if (selectedIds.isNotEmpty()) {
                    val selectedMethods = paymentMethods?.filter { selectedIds.contains(it.displayKey) } ?: emptyList()
                    PaymentsContract.Effect.FinishEffect(paymentMethods = selectedMethods)
                } else PaymentsContract.Effect.FinishEffect()
            } else PaymentsContract.Effect.FinishEffect()))
        }

        /**
         * Toggles keys. When a total is known, gift cards may combine with other methods until
         * their balances reach it.
         */
        override fun onSelectPaymentMethodViewState(state: PaymentsContract.ViewState, method: PaymentMethod): PaymentsContract.ViewState {
            val paymentMethods = state.paymentMethods
            if (paymentMethods == null) {
                return state
            }
            val paymentMethodByKeyLookup = paymentMethods.associateBy { it.displayKey }
            // A total exists only when the flow data is the restaurant checkout type; otherwise
            // every tap just replaces or clears the selection.
            val calcPaymentState = (flowData as? PaymentMethodFlowData.SelectPaymentMethod.SelectPaymentMethodForRestaurant)
            val totalAmount = calcPaymentState?.calcPaymentsData?.totalAmount
            val caseSelected = method.displayKey
            val selected = state.selectedPaymentMethodIds.let { selectedIds ->
                when {
                    // Tapping a selected key always deselects it.
                    selectedIds.contains(caseSelected) -> selectedIds - caseSelected
                    totalAmount != null -> when {
                        !appSettings.isSplitPaymentEnabled() -> setOf(caseSelected)
                        // A gift card whose balance exceeds the total is selected alone, for
                        // example a balance of 60 against a total of 50.
                        method.paymentMethodType == PaymentMethodType.GiftCard && getGiftCardBalance(method) > totalAmount -> setOf(caseSelected)
                        // If selected balances fall short, a gift card tap keeps the non-gift
                        // methods and a non-gift tap keeps the gift cards. For example, gift card
                        // 20 against total 50 plus a credit tap gives both.
                        selectedIds.map { paymentMethodByKeyLookup[it]?.let(::getGiftCardBalance) ?: 0.0 }.sum() < totalAmount -> when (method.paymentMethodType) {
                            PaymentMethodType.GiftCard -> selectedIds.filterTo(mutableSetOf()) { paymentMethodByKeyLookup[it]?.paymentMethodType != PaymentMethodType.GiftCard }
                            else -> selectedIds.filterTo(mutableSetOf()) { paymentMethodByKeyLookup[it]?.paymentMethodType == PaymentMethodType.GiftCard }
                        } + caseSelected

                        else -> setOf(caseSelected)
                    }

                    else -> setOf(caseSelected)
                }
            }
            // The banner shows when selected balances sum below the total. Any non-gift method
            // counts as infinite, so it clears the banner.
            if (totalAmount != null) {
                selected.map { paymentMethodByKeyLookup[it]?.let(::getGiftCardBalance) ?: 0.0 }.sum().let { balance ->
                    val err = if (selected.isNotEmpty() && balance < totalAmount) PaymentsContract.PaymentErrorBannerType.ErrorBanner else null
                    return state.copy(
                        selectedPaymentMethodIds = selected,
                        paymentErrorBannerType = err
                    )
                }
            }
            // With no total there is nothing to cover, so the banner is cleared.
            return state.copy(
                selectedPaymentMethodIds = selected,
                paymentErrorBannerType = null
            )
        }
    }

    /**
     * Each strategy filters the loaded list, handles taps and handles confirm. One is built per
     * ViewCreatedEvent for the current flow.
     */
    private interface SelectionStrategy {
        /**
         * Gets the deduplicated list without unassigned cards and returns what is shown; it may
         * also post selection through updateState.
         */
        fun selectMethods(paymentMethods: ArrayList<PaymentMethod>): List<PaymentMethod>
        /**
         * Called on FinishEvent, and by the checkout auto-select after a card is added.
         */
        fun onSelectionConfirmed(isOk: Boolean)
        /**
         * Returns the new state for a tap; toViewState posts it as part of the selection result.
         */
        fun onSelectPaymentMethodViewState(
            state: PaymentsContract.ViewState,
            method: PaymentMethod
        ): PaymentsContract.ViewState
    }
}
