/*
 * Maps each observed value to a checkout output and sends it through the controller's onEvent,
 * skipping values that map to null.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

class PromoCodeChangedObserver<T>(val mapper: (T) -> CheckoutFlow.CheckoutOutput?, val presenter: Binder, val controller: CheckoutControllerImpl) : Observer<T> {
    override fun onChanged(data: T) {
        mapper.invoke(data)?.let {
            presenter.sendOutput(it, controller.onEvent)
        }
    }
}
