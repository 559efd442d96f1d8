package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import functions.Converter
import locationselect.LocationSelectContract
import wiring.Presenter

class SelectStateChangeObserver<T>(
    @JvmField val converter: Converter<T, LocationSelectContract.Event?>,
    @JvmField val presenter: Presenter,
    @JvmField val controller: LocationSelectControllerImpl
) : Observer<T> {

    override fun onChanged(value: T) {
        // Same dispatch as SelectStateObserver: non-null events go to the controller's store, and
        // null results are dropped.
        converter(value)?.let { event ->
            presenter.dispatchEvent(event, controller.store)
        }
    }
}
