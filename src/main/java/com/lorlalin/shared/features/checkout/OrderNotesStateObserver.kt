/*
 * Maps each observed value to a checkout event and dispatches it to the controller's store; values
 * that map to null are dropped.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

class OrderNotesStateObserver<T>(val mapper: (T) -> CheckoutContract.CheckoutEvent?, val presenter: Binder, val controller: CheckoutControllerImpl) : Observer<T> {
    override fun onChanged(data: T) {
        mapper.invoke(data)?.let {
            presenter.dispatchEvent(it, controller.store)
        }
    }
}
