/*
 * Declares the factory for the observers that wire order history together: input to the store,
 * view events to the output callback or to the store, store state to the view, and store effects
 * to the dependencies. The controller asks it for all five while attaching a view.
 */
package com.lorlalin.shared.features.history.contracts

import android.content.res.Resources
import app.orders2.OrderStatusFormatter

interface OrderHistoryContractFactory {

    fun createStoreBinding(
        store: OrderHistoryContract
    ) : InputToStoreObserver

    fun createListBinding(
        output: (HistoryFlow.Output) -> Unit
    ): EventsToOutputObserver<OrderHistoryMviView.Event>

    fun createFilterBinding(
        store: OrderHistoryContract
    ) : EventsToStoreObserver<OrderHistoryMviView.Event>

    fun createViewBinding(
        view: OrderHistoryMviView,
        formatter: OrderStatusFormatter,
        resources: Resources
    ) : StateToUiModelObserver<OrderHistoryContract.OrderHistoryViewState>

    fun createStoreInput(
        dependencies: HistoryFlow.Dependencies
    ) : EffectsObserver<OrderHistoryContract.OrderHistoryEffect>

}
