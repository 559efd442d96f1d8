/*
 * Each observed value becomes a location-select contract event, which the presenter dispatches to
 * the controller's store, the same flow as SelectStateChangeObserver.
 */
package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import kotlin.Function1
import locationselect.LocationSelectContract
import app.wiring.Binder

class SelectStateObserver<T>(
    @JvmField val converter: Function1<T, LocationSelectContract.Event?>,
    @JvmField val presenter: Binder,
    @JvmField val controller: LocationSelectControllerImpl
) : Observer<T> {

    override fun onChanged(value: T) {
        // A null conversion dispatches nothing, and the store is looked up anew on each call.
        converter(value)?.let { event ->
            presenter.dispatchEvent(event, controller.store)
        }
    }
}
