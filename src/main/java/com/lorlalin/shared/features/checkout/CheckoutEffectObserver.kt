/*
 * Observer that turns each changed value into a CheckoutFlow output through mapper; a non-null
 * output goes to presenter.sendOutput together with controller.onEvent.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

class CheckoutEffectObserver<T>(
    private val mapper: (Any?) -> CheckoutFlow.CheckoutOutput?,
    private val presenter: Binder,
    private val controller: CheckoutControllerImpl
) : Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let { output ->
            presenter.sendOutput(output, controller.onEvent)
        }
    }
}
