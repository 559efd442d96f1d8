/*
 * Runs the auto-reload settings screen for a customer card: on creation it fetches default
 * auto-reload parameters, and reducing them into state starts loading the customer's credit
 * payment methods. UI events in handleEvent become Result objects passed to applyResult, and the
 * toViewState and toEffect overrides turn each Result into new screen state and an optional
 * one-shot effect. The payment method chosen in state and the card set by InitializeEvent are read
 * back when ConfirmAutoReloadEvent builds the reload request. That request's streamed results
 * update the card and end in a ReturnUpdatedCardEffect.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload

import app.orders.OrderEvent
import app.orders.OrderEventSender
import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetCustomerAvailablePaymentMethodsUseCase
import com.lorlalin.shared.domain.usecases.GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsRequest
import com.lorlalin.shared.domain.usecases.GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsResult
import com.lorlalin.shared.domain.usecases.scan_and_pay.AutoReloadRequest
import com.lorlalin.shared.domain.usecases.scan_and_pay.AutoReloadResult
import com.lorlalin.shared.domain.usecases.scan_and_pay.AutoReloadUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.GetDefaultAutoReloadParamsResult
import com.lorlalin.shared.domain.usecases.scan_and_pay.GetDefaultAutoReloadParamsUseCase
import com.lorlalin.shared.features.scan_and_pay.auto_reload.AutoReloadContract.AutoReloadEffect
import com.lorlalin.shared.features.scan_and_pay.auto_reload.AutoReloadContract.AutoReloadEvent
import com.lorlalin.shared.features.scan_and_pay.auto_reload.AutoReloadContract.AutoReloadEvent.CancelEvent
import com.lorlalin.shared.features.scan_and_pay.auto_reload.AutoReloadContract.AutoReloadEvent.ConfirmAutoReloadEvent
import com.lorlalin.shared.features.scan_and_pay.auto_reload.AutoReloadContract.AutoReloadEvent.InitializeEvent
import com.lorlalin.shared.features.scan_and_pay.auto_reload.AutoReloadContract.AutoReloadEvent.OnCreditCardAddedEvent
import com.lorlalin.shared.features.scan_and_pay.auto_reload.AutoReloadContract.AutoReloadEvent.OnPaymentChangedEvent
import com.lorlalin.shared.features.scan_and_pay.auto_reload.AutoReloadContract.AutoReloadEvent.OpenEvent
import com.lorlalin.shared.features.scan_and_pay.auto_reload.AutoReloadContract.AutoReloadEvent.SaveEvent
import com.lorlalin.shared.features.scan_and_pay.auto_reload.AutoReloadContract.AutoReloadEvent.SelectedAmountChangedEvent
import com.lorlalin.shared.features.scan_and_pay.auto_reload.AutoReloadContract.DefaultAutoReloadAmounts
import com.lorlalin.shared.features.scan_and_pay.auto_reload.AutoReloadContract.ViewState
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.PriceFormatter
import com.lorlalin.shared.util.LocalizedMeasureFormatter
import com.lorlalin.shared.util.mapErrorToSuccess
import kotlinx.coroutines.launch
import app.api2.Result2 as Result

class AutoReloadViewModel(
    private val paymentMethodsUseCase: GetCustomerAvailablePaymentMethodsUseCase,
    private val reloadUseCase: AutoReloadUseCase,
    private val defaultParamsUseCase: GetDefaultAutoReloadParamsUseCase,
    moneyFormatter: LocalizedMeasureFormatter,
    private val analyticsTracker: OrderEventSender,
    private val cachedCustomerUseCase: GetCachedCustomerUseCase,
) : BaseViewModel<AutoReloadEvent, AutoReloadContract.ViewState, AutoReloadEffect>(), AutoReloadContract {

    /**
     * The constructor's LocalizedMeasureFormatter is kept under the PriceFormatter type, which
     * provides the formatNumberInCurrency call used for the selected amount.
     */
    private val moneyFormatter: PriceFormatter = moneyFormatter

    // region ViewModel lifecycle
    init {
        // Only a successful defaults result is applied; loading and error results are dropped
        // here, so payment methods are then loaded only through the Open, Save or card-added
        // events.
        viewModelScope.launch {
            val result = defaultParamsUseCase(Unit)
            if (result is Result.Success) {
                applyResult(result)
            }
        }
    }
    /**
     * Stays null until assigned from outside this class, and is passed as is into
     * ReturnUpdatedCardEffect.
     */
    var customer: Customer? = null
    // endregion

    // region State reducer
    private val currentViewState: ViewState
        get() = viewState.value ?: ViewState(true, null, null, null, null, false, null)

    /**
     * Every branch copies the current state, so fields a result does not name keep their old
     * values. The default method is the first one that is both default and has records, else the
     * first with records, else null; for example, with [A(default, noRecords), B], B is chosen.
     */
    override fun toViewState(result: Result<*>): ViewState = with(currentViewState) {
        when (result) {
            is Result.Loading -> copy(isLoading = true)
            is Result.Success -> when (val data = result.data) {
                is SetCardResult -> copy(card = data.card)
                is GetCustomerAvailablePaymentMethodsResult -> copy(isLoading = false, paymentMethod = data.paymentMethods.firstOrNull { it.isDefault && !it.noRecords }
                ?: data.paymentMethods.firstOrNull { !it.noRecords }, needRefreshPaymentMethods = false)

                is PaymentChangeResult -> copy(isLoading = false, paymentMethod = data.paymentMethod)
                is GetDefaultAutoReloadParamsResult -> run {
                    // Reducing the defaults also starts the payment-method load, so methods are
                    // always requested after the defaults are known when this path runs.
                    copy(availablePaymentMethodType = data.paymentMethodType,
                        defaultAutoReloadAmounts = DefaultAutoReloadAmounts(
                            minAmount = data.minAutoReloadAmount,
                            defaultAutoReloadAmount = data.defaultAutoReloadAmount,
                            minThresholdAmount = data.minThresholdAmount,
                            defaultThresholdAmount = data.thresholdAmount,
                            templateAutoReloadAmountValues = data.templateAmountValues,
                            templateThresholdAmountValues = data.templateThresholdAmountValues
                        )).also {
                        // This launch happens inside the reducer; the load's own results come back
                        // later through applyResult.
                        loadAvailablePaymentMethods()
                    }
                }

                is AutoReloadResult -> copy(isLoading = false)

                is PaymentMethodsLoadingErrorResult -> copy(isLoading = false, needRefreshPaymentMethods = true)
                is UpdateViewStateResult -> data.viewState
                else -> throw IllegalArgumentException("Success is not handled for data = $data")
            }

            is Result.Error -> copy(isLoading = false)
        }
    }
    // endregion

    // region Action Castor
    override fun handleEvent(event: AutoReloadEvent) {
        // Every branch either applies a result, emits an effect or starts a load; none of them
        // writes state directly.
        when (event) {
            is InitializeEvent -> run {
                // The card is put into state before the cached-customer flow starts, so later
                // results can read it.
                applyResult(Result.Success(SetCardResult(event.card)))
                // The collector receives this view model, so the customer flow can report back
                // into it.
                launchFlowUseCase(cachedCustomerUseCase, Unit, AutoReloadCustomerCollector(viewModel = this))
            }

            // Nothing is emitted when the default parameters have not yet supplied a payment
            // method type.
            CancelEvent -> currentViewState.availablePaymentMethodType?.run {
                applyEffect(Result.Success(AutoReloadEffect.OnPaymentMethodChangeEffect(this, currentViewState.paymentMethod)))
            }

            is OpenEvent -> run {
                loadAvailablePaymentMethods()
            }

            is OnPaymentChangedEvent -> applyResult(Result.Success(PaymentChangeResult(event.paymentMethod)))
            is OnCreditCardAddedEvent -> {
                // A CancelledEvent is sent to the tracker each time a card is added, then the list
                // is reloaded so the new card can be picked.
                analyticsTracker.sendAll(OrderEvent.CancelledEvent())
                loadAvailablePaymentMethods()
            }

            // Saving only reloads payment methods; the reload request itself is sent only on
            // ConfirmAutoReloadEvent.
            SaveEvent -> loadAvailablePaymentMethods()

            is SelectedAmountChangedEvent -> currentViewState.run {
                // An amount of 25.0 becomes a MoneyAmount holding 25.0 and its currency-formatted
                // text; the whole new state is then applied through UpdateViewStateResult.
                copy(
                    autoReloadAmount = Amount.MoneyAmount(event.amount, moneyFormatter.formatNumberInCurrency(event.amount, null), null)
                )
            }.let { Result.Success(UpdateViewStateResult(it)) }.run(::applyResult)

            is ConfirmAutoReloadEvent -> currentViewState.card?.run {
                // This branch does nothing without a card. A null reload amount or threshold is
                // sent as 0.0, and vaultId is 0 when no payment method is selected.
                currentViewState.let {
                    AutoReloadRequest(
                        cardId = id,
                        programId = paymentCardProgram?.programId,
                        reloadAmount = event.reloadAmount ?: 0.0,
                        autoReloadEnabled = event.autoReloadEnabled,
                        balanceThreshold = event.balanceThreshold ?: 0.0,
                        vaultId = it.paymentMethod?.cardId ?: 0
                    )
                }
            }?.let { request ->
                viewModelScope.launch {
                    // Each emitted result goes through the reducer and the effect mapping, so
                    // loading clears and ReturnUpdatedCardEffect fires on success.
                    reloadUseCase.invokeFlow(request).collect {
                        applyResult(it)
                        // On success the returned card replaces the one in state, so later
                        // confirms use the updated card.
                        if (it is Result.Success) {
                            // Uses the card carried in the successful result's data.
                            applyResult(Result.Success(SetCardResult(it.data.card)))
                        }
                    }
                }
            }
        }
    }
    // endregion

    // region Effect Castor
    override fun toEffect(result: Result<*>): AutoReloadEffect? {
        // Server errors show their error description, connection errors yield IdleEffect, and any
        // other exception shows its localized message or "Unknown error". A payment-method loading
        // failure is rewrapped as an error, so it produces the same effects while the reducer sets
        // needRefreshPaymentMethods.
        return when (result) {
            is Result.Success -> {
                // The returned amount is the total of the card in current state, or 0.0 when there
                // is none.
                when (val data = result.data) {
                    is AutoReloadResult -> AutoReloadEffect.ReturnUpdatedCardEffect(card = data.card, customer = customer, amount = currentViewState.card?.totalAmount ?: 0.0)
                    is AutoReloadEffect -> data
                    is PaymentMethodsLoadingErrorResult -> toEffect(Result.Error(data.actualError))
                    else -> null
                }
            }

            is Result.Error -> when (result.exception) {
                is ServerException -> AutoReloadEffect.ErrorEffect(result.exception.errorDescription)
                is ConnectionException -> AutoReloadEffect.IdleEffect
                else -> AutoReloadEffect.ErrorEffect(message = result.exception.localizedMessage ?: "Unknown error")
            }

            else -> null
        }
    }
// endregion

    // region Private Helper functions

    private fun loadAvailablePaymentMethods() {
        // Only credit methods that are not unassigned cards are requested, split by balances.
        // Errors are wrapped in PaymentMethodsLoadingErrorResult so they reach the reducer as a
        // success rather than a plain error.
        viewModelScope.launch {
            paymentMethodsUseCase
                .invokeFlow(
                    request = GetCustomerAvailablePaymentMethodsRequest(
                        filter = {
                            it.paymentMethodType == PaymentMethodType.Credit && !it.isUnassignedCard
                        },
                        splitByBalances = true
                    )
                ).mapErrorToSuccess(::PaymentMethodsLoadingErrorResult)
                .collect {
                    // Loading, success and wrapped error results all pass through applyResult, so
                    // they update state and may emit effects.
                    applyResult(it)
                }
        }
    }
    // endregion

    // region Result and Event classes
    data class PaymentMethodsLoadingErrorResult(val actualError: Exception)

    /**
     * Reduced by replacing only the card in state, leaving loading and the payment method
     * unchanged.
     */
    data class SetCardResult(val card: CustomerCard)

    /**
     * Replaces the selected payment method and clears loading.
     */
    data class PaymentChangeResult(val paymentMethod: PaymentMethod)
    /**
     * Carries a complete state that the reducer returns as is, replacing the current one.
     */
    data class UpdateViewStateResult(val viewState: ViewState)
    // endregion
}
