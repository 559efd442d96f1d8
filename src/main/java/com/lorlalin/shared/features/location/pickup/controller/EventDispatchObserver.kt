/*
 * Forwards each observed value, run through the converter, to the controller's store as a
 * LocationSelectContract.Event via the binder; a null converter result dispatches nothing.
 */
package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import kotlin.Function1
import locationselect.LocationSelectContract
import app.wiring.Binder

class EventDispatchObserver<T>(
    private val converter: Function1<T, Any?>,
    private val binder: Binder,
    private val controller: LocationSelectControllerImpl
) : Observer<T> {
    override fun onChanged(event: T) {
        // A non-null result that is not an Event throws ClassCastException at the cast.
        converter.invoke(event)?.let { converted ->
            binder.dispatchEvent(converted as LocationSelectContract.Event, controller.store)
        }
    }
}
