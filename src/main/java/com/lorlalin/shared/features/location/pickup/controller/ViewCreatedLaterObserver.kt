package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import kotlin.Function1
import app.wiring.Binder

class ViewCreatedLaterObserver<T>(
    @JvmField val converter: Function1<T, LocationSelectController.LocationSelectEvent?>,
    @JvmField val presenter: Binder,
    @JvmField val controller: LocationSelectControllerImpl
) : Observer<T> {

    override fun onChanged(value: T) {
        // onViewCreatedStep5 runs only when the converter yields an event; a null result skips it
        // and sends nothing.
        converter(value)?.let { event ->
            // a fresh callback bound to the controller is passed with each event
            presenter.sendOutput(event, LocationSelectEventHandler3(controller))
        }
    }
}
