/*
 * Starts the payment-methods flow. start binds the view and lifecycle owner to the store through a
 * fresh DefaultBinder and then sends the view-created event. Inputs coming back into the flow
 * enter through input, which writes them into a LiveData holder.
 */
package com.lorlalin.shared.features.payments

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.util.SingleEventLiveData
import app.wiring.Binder
import app.wiring.DefaultBinder

class PaymentMethodsControllerImpl constructor(store: PaymentMethodsViewModel,
                                               val dependencies: PaymentMethodsFlow.InputProvider,
                                               val transformer: PaymentMethodsTransformer): PaymentMethodsFlow {

    /**
     * Exposes the view model only through its PaymentsContract type.
     */
    val store: PaymentsContract = store
    val resultHolder: SingleEventLiveData<PaymentMethodsFlow.FlowInput> = SingleEventLiveData()
    /**
     * Each FlowInput replaces the holder's current value.
     */
    override val input: (PaymentMethodsFlow.FlowInput) -> Unit = { resultHolder.value = it }

    override fun start(data: PaymentMethodFlowData, presenter: PaymentMethodsViewImpl, lifecycleOwner: LifecycleOwner) {
        // Connects the store's streams to the view and to the flow's output consumer
        val bindViews: (Binder) -> Unit = ViewCreatedBinder(presenter, lifecycleOwner, this)
        // Binding comes first, so the observers are attached before the store reacts to
        // ViewCreatedEvent.
        bindViews(DefaultBinder())
        store.handleEvent(PaymentsContract.Event.ViewCreatedEvent(data))
    }
}
