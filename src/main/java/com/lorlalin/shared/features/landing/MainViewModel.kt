/*
 * Drives the landing screen. At construction it subscribes to the customer, inbox and basket
 * flows, and it turns logout and order events into use-case calls or navigation effects. Every
 * emission goes to applyResult. toViewState builds state by copying currentState, and toEffect
 * maps errors and logout outcomes to one-off effects. The basket from the latest basket result is
 * cached, so GotoOrderEvent can pick an order flow and decide whether to warn about the location.
 */
package com.lorlalin.shared.features.landing

import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.app.settings.OrderingPage
import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.basket.toOrderFlowData
import com.lorlalin.shared.data.basket.toSummaryFlowData
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetObservableCustomerRequest
import com.lorlalin.shared.domain.usecases.GetObservableCustomerResult
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.LogOutUseCase
import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketResult
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.inbox.SubscribeInboxListUseCase
import com.lorlalin.shared.domain.usecases.inbox.SubscribeInboxListUseCase.SubscribeInboxListResult
import com.lorlalin.shared.features.landing.LandingContract.LandingEffect.ErrorEffect
import com.lorlalin.shared.features.landing.LandingContract.LandingEffect.LandingEffectNone
import com.lorlalin.shared.features.landing.LandingContract.LandingEffect.LandingEffectSingleton
import com.lorlalin.shared.features.landing.LandingContract.LandingEffect.NavigateToFlowDataEffect
import com.lorlalin.shared.features.landing.LandingContract.LandingEffect.OnClosingSoonWithItemsEffect
import com.lorlalin.shared.features.landing.LandingContract.LandingEvent.GotoOrderEvent
import com.lorlalin.shared.features.landing.LandingContract.LandingEvent.LandingEventSingleton
import com.lorlalin.shared.features.landing.LandingContract.ViewState
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.channels.AppHelpers
import kotlinx.coroutines.launch
import app.api2.Result2 as Result

class MainViewModel(
    internal val logOutUseCase: LogOutUseCase,
    internal val customerUseCase: GetObservableCustomerUseCase,
    internal val basketUseCase: SubscribeBasketUseCase,
    internal val inboxUseCase: SubscribeInboxListUseCase,
    private val appSettings: AppSettings,
) : BaseViewModel<LandingContract.LandingEvent, ViewState, LandingContract.LandingEffect>(), LandingContract {
    override fun handleEvent(event: LandingContract.LandingEvent) {
        when (event) {
            is LandingEventSingleton -> onLogOut()
            is GotoOrderEvent -> {
                // The summary flow is chosen only when the basket has items and settings open
                // ordering at Checkout. For example, two items with Checkout give the summary
                // flow, while an empty basket gives null here.
                val savedFlowData = basket?.let { toSummaryFlowData(it) }.takeIf {
                        basket?.isEmpty == false && appSettings.customerSettings.orderingPage == OrderingPage.Checkout
                    }

                // Falls back to the basket's order flow, then to location selection while no
                // basket has been received yet.
                var orderFlow: FlowData = savedFlowData
                    ?: basket?.let { toOrderFlowData(it) }
                    ?: SelectLocationFlowData.ReturnSelectedLocationFlowData()

                val location = basket?.location
                // Only a known location that can order now or is closed can trigger the warning or
                // the closing-soon location flow.
                if (location != null &&
                    (location.canOrderNow() || location.availabilityStatus == AvailabilityTimeStatus.IS_CLOSED)
                ) {
                    // Warn about the location when the basket still holds items, unless a new location was requested
                    if (basket?.isEmpty != true && !event.goToSelectLocation) {
                        // The warning replaces navigation: returning here means no
                        // NavigateToFlowDataEffect is applied for this event.
                        applyEffect(Result.Success(OnClosingSoonWithItemsEffect(location)))
                        return
                    }
                    // Reached with an empty basket or when a new location was asked for, so the
                    // location flow opens in its closing-soon mode instead of the flow chosen
                    // above.
                    orderFlow = SelectLocationFlowData.ReturnSelectedLocationFlowData(isForClosingSoon = true)
                }
                applyEffect(Result.Success(NavigateToFlowDataEffect(orderFlow)))
            }
        }
    }

    /**
     * Falls back to a fresh ViewState seeded with the delivery setting while no state has been
     * set, so the first result copies from these defaults.
     */
    private val currentState: ViewState
        get() = viewState.value ?: ViewState(isDeliveryEnabled = appSettings.isDeliveryEnabled)

    /**
     * An unhandled Success payload throws, so each new result type from the subscribed use cases
     * needs a branch here.
     */
    override fun toViewState(result: Result<*>): ViewState = when (result) {
        is Result.Loading -> currentState.copy(isLoading = true)
        is Result.Error -> currentState.copy(isLoading = false)
        is Result.Success -> when (val data = result.data) {
            is LogOutUseCase.LogOutResult -> currentState.copy(isLoading = false)
            is GetObservableCustomerResult -> currentState.copy(customerStatus = data.customer.customerStatus)
            is SubscribeBasketResult -> {
                // Cached for handleEvent; a null basket clears it.
                basket = data.basket
                // Sums item quantities, so items with quantities 2 and 3 give 5; a null basket or
                // item list gives 0.
                val basketItemCount = data.basket?.orderItems?.sumOf { it.quantity }
                currentState.copy(basketItemCount = basketItemCount ?: 0)
            }
            is SubscribeInboxListResult -> currentState.copy(isInboxIndicatorVisible = AppHelpers.hasUnreadMessage(data.list))
            else -> throw IllegalArgumentException("Success is not handled for data = $data")
        }
    }

    /**
     * Connection errors map to LandingEffectNone. A logout result and a logout failure both yield
     * LandingEffectSingleton, so logout ends the same way either way. A Success already holding a
     * LandingEffect is returned unchanged.
     */
    override fun toEffect(result: Result<*>): LandingContract.LandingEffect? = when (result) {
        is Result.Loading -> null
        is Result.Error -> when (val exception = result.exception) {
            is ServerException -> ErrorEffect(exception.errorDescription, exception.errorCode)
            is ConnectionException -> LandingEffectNone
            is LogOutUseCase.LogOutException -> LandingEffectSingleton
            else -> ErrorEffect(exception.localizedMessage ?: "Unknown Exception", null)
        }
        is Result.Success -> when (val data = result.data) {
            is LogOutUseCase.LogOutResult -> LandingEffectSingleton
            is LandingContract.LandingEffect -> data
            else -> null
        }
    }

    /**
     * Kotlin runs initializers in textual order, so declaring this above init means its null value
     * is set before the subscriptions that assign it start.
     */
    private var basket: CustomerBasket<*>? = null

    /**
     * Each launcher below collects its use-case flow in viewModelScope and passes every emission
     * to applyResult.
     */
    private fun onLogOut() {
        viewModelScope.launch {
            logOutUseCase(LogOutUseCase.LogOutRequest).collect { applyResult(it) }
        }
    }

    private fun getObservableCustomer() {
        viewModelScope.launch {
            customerUseCase(GetObservableCustomerRequest).collect { applyResult(it) }
        }
    }

    private fun subscribeToInbox() {
        viewModelScope.launch {
            inboxUseCase(SubscribeInboxListUseCase.SubscribeInboxListParameters).collect { applyResult(it) }
        }
    }

    private fun subscribeBasket() {
        viewModelScope.launch {
            basketUseCase(BasketUseCaseHolder).collect { applyResult(it) }
        }
    }

    /**
     * Starts three independent collections without waiting on any of them, so basket stays null
     * until the first basket result arrives.
     */
    init {
        getObservableCustomer()
        subscribeToInbox()
        subscribeBasket()
    }
}
