/*
 * Maps each observed value to a checkout output and passes it to the controller's onEvent via
 * sendOutput; a null mapping sends nothing.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

class PromoCodeChangedRetryObserver<T>(val mapper: (T) -> CheckoutFlow.CheckoutOutput?, val presenter: Binder, val controller: CheckoutControllerImpl) : Observer<T> {
    override fun onChanged(data: T) {
        mapper.invoke(data)?.let {
            presenter.sendOutput(it, controller.onEvent)
        }
    }
}
