package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import kotlin.Function1
import app.wiring.Binder

class ViewCreatedObserver<T>(
    @JvmField val converter: Function1<T, LocationSelectController.LocationSelectEvent?>,
    @JvmField val presenter: Binder,
    @JvmField val controller: LocationSelectControllerImpl
) : Observer<T> {

    override fun onChanged(value: T) {
        // onViewCreatedStep2 is called only after the converter returns an event, so a null result
        // triggers no controller call.
        converter(value)?.let { event ->
            // a fresh callback bound to the controller is passed with each event
            presenter.sendOutput(event, LocationSelectEventHandler2(controller))
        }
    }
}
