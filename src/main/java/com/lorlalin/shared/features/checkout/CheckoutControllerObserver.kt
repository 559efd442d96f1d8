/*
 * Passes each observed value through the mapper and sends the resulting checkout event, with the
 * controller's store, to the binder's dispatchEvent.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class CheckoutControllerObserver<T>(
    val mapper: (T) -> CheckoutContract.CheckoutEvent?,
    val handler: Binder,
    val controller: CheckoutControllerImpl
) : Observer<T> {
    override fun onChanged(value: T) {
        // A null mapping drops the value, so no event is dispatched.
        val model = mapper.invoke(value) ?: return
        handler.dispatchEvent(model, controller.store)
    }
}
