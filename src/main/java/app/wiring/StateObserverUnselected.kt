/*
 * Acts as a lifecycle Observer that, by kind, either turns order history flow inputs into history
 * events for the history view model or turns add-payment-method effects into a dialog or navigator
 * outputs. The first and second constructor values are untyped and cast on each change, so they
 * must match the kind. A null value is ignored in both branches.
 */
package app.wiring

import androidx.lifecycle.Observer
import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import com.lorlalin.shared.features.history.contracts.HistoryFlow
import com.lorlalin.shared.features.history.contracts.ObserverFactory
import com.lorlalin.shared.features.history.contracts.OrderHistoryContract
import com.lorlalin.shared.features.history.contracts.OrderHistoryContract.OrderHistoryEvent
import com.lorlalin.shared.features.payments.add.AddPaymentMethodBinder
import com.lorlalin.shared.features.payments.add.AddPaymentMethodController
import com.lorlalin.shared.features.payments.add.AddPaymentMethodEffect
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.ViewModelContract

/**
 * Only kind 1 selects the history branch; every other kind selects the payment branch.
 */
class StateObserverUnselected(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            // Each history input maps one to one onto an event carrying the same data, so
            // OnOrderNameAddedInput(orderId, name) becomes OnOrderNameAddedEvent(orderId, name).
            // The when must stay exhaustive because its result is the event passed to handleEvent.
            1 -> {
                val observerFactory = first as ObserverFactory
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

                            // Back and refresh inputs are singletons, matched by equality rather
                            // than by type.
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
            else -> {
                // Any kind other than 1 treats first as the view and second as the binder.
                val view = first as BaseView
                val binder = second as AddPaymentMethodBinder
                (value as AddPaymentMethodEffect?)?.let { effect ->
                    when (effect) {
                        // A lost connection is handled on the view itself, while errors and added
                        // cards leave through the navigator's output handler.
                        AddPaymentMethodEffect.ConnectionFailure -> view.showNoInternetDialog()
                        is AddPaymentMethodEffect.Error -> {
                            binder.navigator.outputHandler.invoke(
                                AddPaymentMethodController.Output.ErrorOutput(effect.message)
                            )
                        }

                        is AddPaymentMethodEffect.CardAdded -> {
                            // Only the last four digits of the card travel with the added output.
                            binder.navigator.outputHandler.invoke(
                                AddPaymentMethodController.Output.PaymentMethodAddedOutput(
                                    effect.last4digits
                                )
                            )
                        }
                    }
                }
            }

        }
    }

}
