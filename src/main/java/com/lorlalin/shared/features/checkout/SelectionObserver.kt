package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent

/** Maps each observed value and, when the result is not null, dispatches it against the controller's store. */
class SelectionObserver<T>(val mapper: (T) -> CheckoutEvent?, val presenter: Binder, val controller: CheckoutControllerImpl) : Observer<T> {

    override fun onChanged(item: T) {
        // Null mappings are dropped; controller.store is read on every change, not at
        // construction.
        mapper(item)?.let { presenter.dispatchEvent(it, controller.store) }
    }

}
