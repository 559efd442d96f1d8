/*
 * Works exactly like PaymentInputObserver: each observed value is mapped, and non-null outputs go
 * to the binder together with a flow from the target's dependencies.
 */
package com.lorlalin.shared.features.payments

import androidx.lifecycle.Observer
import app.wiring.Binder

class PaymentInputRetryObserver<T>(val mapper: (T) -> PaymentMethodsFlow.FlowOutput?,
                                   val presenter: Binder,
                                   val target: PaymentMethodsControllerImpl): Observer<T> {

    override fun onChanged(event: T) {
        val output = mapper(event)
        if (output != null) {
            // createFlow is called once for each output that is sent.
            presenter.sendOutput(output, target.dependencies.createFlow())
        }
    }
}
