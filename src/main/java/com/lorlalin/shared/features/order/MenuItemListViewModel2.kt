/*
 * Keeps the basket item count in the view state, starting a basket subscription in viewModelScope
 * as soon as the view model is built. handleEvent stores the flow data from OnInitEvent.
 * toViewState turns each successful SubscribeBasketResult into a new ViewState and keeps the
 * current state for everything else. If the stored take-out flow has a redeem action whose item is
 * already in the basket as redeemed points, it emits the flow data again without the action, and
 * toEffect passes that through. The flow data has to be set before a basket result arrives, or no
 * effect is emitted.
 */
package com.lorlalin.shared.features.order

import androidx.lifecycle.viewModelScope
import app.api2.Result2
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketResult
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.launch

class MenuItemListViewModel2(val basketUseCase: SubscribeBasketUseCase) :
    BaseViewModel<OrderEvent, ViewState, OrderUpdate>() {

    /**
     * Null until OnInitEvent is handled; while null, subscribedViewState skips the redeem check.
     */
    var orderFlowData: OrderFlowData? = null

    init {
        viewModelScope.launch {
            subscribeBasket(this@MenuItemListViewModel2)
        }
    }

    override fun handleEvent(event: OrderEvent) {
        when (event) {
            is OrderEvent.OnInitEvent -> {
                this.orderFlowData = event.flowData
            }
        }
    }

    /**
     * Only a success carrying UpdateInitialFlowData becomes an effect; anything else maps to null.
     */
    override fun toEffect(result: Result2<*>): OrderUpdate? {
        return when (result) {
            is Result2.Success<*> -> when (val data = result.data) {
                is OrderUpdate.UpdateInitialFlowData -> data
                else -> null
            }
            else -> null
        }
    }

    /**
     * Loading, errors and unknown success payloads all keep the current state unchanged.
     */
    override fun toViewState(result: Result2<*>): ViewState {

        val data = when (result) {
            is Result2.Success<*> -> when (val data = result.data) {
                is SubscribeBasketResult -> subscribedViewState(data)
                else -> currentViewState()
            }
            Result2.Loading -> currentViewState()
            is Result2.Error -> currentViewState()
        }

        return data
    }

    private fun subscribedViewState(data: SubscribeBasketResult): ViewState {
        val initialFlowData =
            this.orderFlowData as? OrderFlowData.ShowMenuItemListForTakeOutFlowData

        val displayMenuItemAction =
            initialFlowData?.action as? MenuItemListAction.ShowMenuItemAndRedeemItAction

        // If the basket already holds the redeemed item of the action, emit the flow data
        // again without that action
        if (initialFlowData != null && displayMenuItemAction != null && data.basket?.orderItems?.any { it.itemNumber == displayMenuItemAction.menuItemId && it.isRedeemedPoints } == true) {

            // Copies every field but puts null in the last slot, so the action is dropped.
            val remove = OrderFlowData.ShowMenuItemListForTakeOutFlowData(
                initialFlowData.restaurantId, initialFlowData.restaurantName, initialFlowData.orderType,
                initialFlowData.isCurbsideFlow, null
            )
            applyEffect(Result2.Success(OrderUpdate.UpdateInitialFlowData(remove)))
        }

        val num = currentViewState()
        // Sums quantities: items with quantity 2 and 3 give 5; a null basket or item list gives 0.
        var viewState = 0
        data.basket?.orderItems?.forEach {
            viewState += it.quantity
        }
        return ViewState(basketItemCount = viewState)
    }

    // Latest view state, or an empty one before the first state was set
    fun currentViewState(): ViewState =
        if (viewState.value == null) ViewState(0) else viewState.value!!
}
