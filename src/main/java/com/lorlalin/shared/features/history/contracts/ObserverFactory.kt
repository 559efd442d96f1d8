package com.lorlalin.shared.features.history.contracts

import android.content.res.Resources
import app.orders2.OrderStatusFormatter
import app.wiring.StateObserver

class ObserverFactory : OrderHistoryContractFactory {

    override fun createEffectsObserver(
        dependencies: HistoryFlow.Dependencies
    ) = EffectsObserver(effectsObserverMapping, dependencies)

    override fun createEventsToOutputObserver(
        output: (HistoryFlow.Output) -> Boolean
    ) = EventsToOutputObserver(eventsToOutputMapping, output)

    override fun createStateObserver(
        view: OrderHistoryMviView,
        mapper: OrderStatusFormatter,
        resources: Resources
    ): StateToUiModelObserver<OrderHistoryContract.OrderHistoryState> {
        // Resources and formatter are captured here, so every state is mapped with the ones given
        // at creation. A null state is passed on to stateToUiModelFunction too.
        val mapping = { state: OrderHistoryContract.OrderHistoryState? ->
            stateToUiModelFunction(state, resources, mapper)
        }
        return StateToUiModelObserver(mapping, view)
    }

    override fun createEventsToStoreObserver(
        store: OrderHistoryContract
    ) = EventsToStoreObserver(eventsToStoreMapping, store)

    /**
     * The store binding gets this factory along with the store and each state.
     */
    override fun createStoreBinding(store: OrderHistoryContract): StateObserver =
        StateObserver { state -> storeBindingAction(this, store, state) }
}
