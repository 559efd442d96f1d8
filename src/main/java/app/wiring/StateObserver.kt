package app.wiring

import androidx.lifecycle.Observer
import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import com.lorlalin.shared.features.history.contracts.HistoryFlow
import com.lorlalin.shared.features.history.contracts.ObserverFactory
import com.lorlalin.shared.features.history.contracts.OrderHistoryContract
import com.lorlalin.shared.features.history.contracts.OrderHistoryContract.OrderHistoryEvent
import com.lorlalin.shared.presentation.ViewModelContract

/**
 * One observer type serves three pairings, chosen by kind. 0 takes a ReducerWrapper and a
 * ViewModelContract, 1 takes an ObserverFactory and an OrderHistoryContract, and any other value
 * takes a BaseView and an AddPaymentMethodBinder. A wrong pairing throws ClassCastException on the
 * first value.
 */
class StateObserver(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val reducerWrapper = first as ReducerWrapper<ViewEffect, ViewModelContract.ViewEvent>
                val viewModel = second as ViewModelContract<Any?, *, *>
                val viewEffect = value as ViewEffect?
                val effect = reducerWrapper.reducer.invoke(viewEffect!!)
                if (effect != null) {
                    viewModel.handleEvent(effect)
                }
            }
            1 -> {
                val observerFactory = first as ObserverFactory
                // Null inputs are ignored. The when is an expression with no else, so a new Input
                // subtype will not compile until it is mapped to an event.
                val orderHistoryVM = second as OrderHistoryContract
                (value as HistoryFlow.Input?)?.let { input ->
                    orderHistoryVM.handleEvent(
                        when (input) {
                            is HistoryFlow.Input.OnViewStartedInput -> OrderHistoryEvent.OnViewStartedEvent(
                                input.flowData
                            )

                            is HistoryFlow.Input.OnTimeSlotSelectedInput -> OrderHistoryEvent.OnTimeSlotSelectedForReorderEvent(
                                input.data
                            )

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
    }

}
