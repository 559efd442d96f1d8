/*
 * Converts each observed value into a location-select contract event and dispatches it through the
 * presenter to the controller's store.
 */
package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import kotlin.Function1
import locationselect.LocationSelectContract
import app.wiring.Binder

class SelectStateChangeObserver<T>(
    @JvmField val converter: Function1<T, LocationSelectContract.Event?>,
    @JvmField val presenter: Binder,
    @JvmField val controller: LocationSelectControllerImpl
) : Observer<T> {

    override fun onChanged(value: T) {
        // The store is read from the controller on every change instead of being cached, and null
        // events are dropped.
        converter(value)?.let { event ->
            presenter.dispatchEvent(event, controller.store)
        }
    }
}
