/*
 * Turns each observed value into a LocationSelectEvent via the converter and hands it to the
 * binder's sendOutput together with a handler built around the controller; null conversion results
 * are dropped.
 */
package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import kotlin.Function1
import app.wiring.Binder

class LocationSelectEventObserver<T>(
    private val converter: Function1<T, Any?>,
    private val binder: Binder,
    private val controller: LocationSelectControllerImpl
) : Observer<T> {
    override fun onChanged(event: T) {
        converter.invoke(event)?.let { converted ->
            val locationEvent = converted as LocationSelectController.LocationSelectEvent
            // A fresh handler is created on every change.
            val callback = LocationSelectEventHandler1(controller)
            binder.sendOutput(locationEvent, callback)
        }
    }
}
