package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import functions.Converter
import locationselect.LocationSelectContract
import wiring.Presenter

class SelectStateObserver<T>(
    @JvmField val converter: Converter<T, LocationSelectContract.Event?>,
    @JvmField val presenter: Presenter,
    @JvmField val controller: LocationSelectControllerImpl
) : Observer<T> {

    override fun onChanged(value: T) {
        // Values the converter maps to null are ignored; only non-null events are dispatched to
        // the controller's store.
        converter(value)?.let { event ->
            presenter.dispatchEvent(event, controller.store)
        }
    }
}
