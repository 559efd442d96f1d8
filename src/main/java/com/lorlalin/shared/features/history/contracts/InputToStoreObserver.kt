/*
 * Bridges the history flow's inputs to the store: each non-null HistoryFlow.Input is mapped to its
 * OrderHistoryEvent, with its payload fields copied across, and passed to the contract's
 * handleEvent. The when is an expression with no else, so the compiler requires every Input
 * subtype to be mapped here before the code builds.
 */
package com.lorlalin.shared.features.history.contracts

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.history.contracts.OrderHistoryContract.OrderHistoryEvent

/**
 * The order history's branch of app.wiring.StateObserver (kind 1): each view input becomes the
 * store event of the same meaning. Null inputs are ignored.
 */
class InputToStoreObserver(private val orderHistoryVM: OrderHistoryContract) : Observer<HistoryFlow.Input?> {
    /**
     * Runs once for each value the observed input source delivers; exactly one event reaches
     * handleEvent per non-null input.
     */
    override fun onChanged(value: HistoryFlow.Input?) {
        value?.let { input ->
            orderHistoryVM.handleEvent(
                when (input) {
                    is HistoryFlow.Input.OnViewStartedInput -> OrderHistoryEvent.OnViewStartedEvent(
                        input.flowData
                    )

                    is HistoryFlow.Input.OnTimeSlotSelectedInput -> OrderHistoryEvent.OnTimeSlotSelectedForReorderEvent(
                        input.data
                    )

                    // Object inputs match by equality without is and map to object events. The
                    // time slot input maps to the event for reorders, so a time slot chosen here
                    // is always treated as part of a reorder.
                    HistoryFlow.Input.OnBackPressedInput -> OrderHistoryEvent.OnBackPressedEvent
                    HistoryFlow.Input.OnRefreshInput -> OrderHistoryEvent.OnRefreshEvent
                    is HistoryFlow.Input.OnLocationConfirmedInput -> OrderHistoryEvent.OnLocationConfirmedEvent(
                        input.location
                    )

                    is HistoryFlow.Input.LocationChosenInput -> OrderHistoryEvent.OnLocationChosenEvent(input.chosenLocationData)
                    is HistoryFlow.Input.OnOrderNameAddedInput -> OrderHistoryEvent.OnOrderNameAddedEvent(
                        input.orderId, input.name
                    )

                    is HistoryFlow.Input.OnOrderNameChangedInput -> OrderHistoryEvent.OnOrderNameChangedEvent(
                        input.orderId, input.name
                    )

                    is HistoryFlow.Input.OnOrderUnfavoritedInput -> OrderHistoryEvent.OnOrderUnfavoritedEvent(
                        input.orderId
                    )
                }
            )
        }
    }
}
