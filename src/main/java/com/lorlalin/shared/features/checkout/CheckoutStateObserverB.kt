/*
 * Observer that maps each value to a CheckoutContract event; a non-null event goes to
 * presenter.dispatchEvent with controller.store, and null does nothing.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

class CheckoutStateObserverB<T>(
    private val mapper: (Any?) -> CheckoutContract.CheckoutEvent?,
    private val presenter: Binder,
    private val controller: CheckoutControllerImpl
) : Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let { event ->
            presenter.dispatchEvent(event, controller.store)
        }
    }
}
