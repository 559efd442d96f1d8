/*
 * Builds the observers that wire the order history screen. Store effects reach the flow's
 * dependencies, and view events reach either the output callback or the store. Store state becomes
 * a UI model for the view. Each call returns a new observer built around a fixed mapping.
 */
package com.lorlalin.shared.features.history.contracts

import android.content.res.Resources
import app.orders2.OrderStatusFormatter

class ObserverFactory : OrderHistoryContractFactory {

    override fun createStoreInput(
        dependencies: HistoryFlow.Dependencies
    ) = EffectsObserver<OrderHistoryContract.OrderHistoryEffect>(EffectsObserverMapping, dependencies)

    override fun createListBinding(
        output: (HistoryFlow.Output) -> Unit
    ) = EventsToOutputObserver<OrderHistoryMviView.Event>(EventsToOutputMapping, output)

    override fun createViewBinding(
        view: OrderHistoryMviView,
        mapper: OrderStatusFormatter,
        resources: Resources
    ): StateToUiModelObserver<OrderHistoryContract.OrderHistoryViewState> {
        // A null state maps to null, so the observer skips binding; otherwise this factory, the
        // resources and the formatter build the model.
        val mapping = { state: OrderHistoryContract.OrderHistoryViewState? ->
            state?.let { StateToUiModelLambda(this, resources, mapper)(it) }
        }
        return StateToUiModelObserver(mapping, view)
    }

    override fun createFilterBinding(
        store: OrderHistoryContract
    ) = EventsToStoreObserver<OrderHistoryMviView.Event>(EventsToStoreObserverMapping, store)

    override fun createStoreBinding(store: OrderHistoryContract): InputToStoreObserver =
        InputToStoreObserver(store)
}
