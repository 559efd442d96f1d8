package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.checkout.CheckoutFlow.CheckoutOutput

/** Maps each observed value and, when the result is not null, sends it on to the controller's event handler. */
class ViewStateObserver<T>(val mapper: (T) -> CheckoutOutput?, val presenter: Binder, val controller: CheckoutControllerImpl) : Observer<T> {

    override fun onChanged(item: T) {
        // Null results send nothing; controller.onEvent is looked up per change, not stored once.
        mapper(item)?.let { presenter.sendOutput(it, controller.onEvent) }
    }

}
