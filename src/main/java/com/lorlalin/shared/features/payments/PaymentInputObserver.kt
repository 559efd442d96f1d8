/*
 * Maps each observed LiveData value and hands any non-null output, with a flow created by the
 * target's dependencies, to the binder.
 */
package com.lorlalin.shared.features.payments

import androidx.lifecycle.Observer
import app.wiring.Binder

class PaymentInputObserver<T>(val mapper: (T) -> PaymentMethodsFlow.FlowOutput?,
                              val presenter: Binder,
                              val target: PaymentMethodsControllerImpl): Observer<T> {

    override fun onChanged(event: T) {
        val output = mapper(event)
        // A null from the mapper drops the event without sending anything.
        if (output != null) {
            presenter.sendOutput(output, target.dependencies.createFlow())
        }
    }
}
