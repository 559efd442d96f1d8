/*
 * Forwards each observed value, after conversion, to the controller's store as a contract Event
 * through the binder.
 */
package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import kotlin.Function1
import locationselect.LocationSelectContract
import app.wiring.Binder

class EventDispatchLaterObserver<T>(
    private val converter: Function1<T, Any?>,
    private val binder: Binder,
    private val controller: LocationSelectControllerImpl
) : Observer<T> {
    override fun onChanged(event: T) {
        // A null conversion result skips dispatch; any other result that is not an Event throws
        // ClassCastException at the cast below.
        converter.invoke(event)?.let { converted ->
            val contractEvent = converted as LocationSelectContract.Event
            binder.dispatchEvent(contractEvent, controller.store)
        }
    }
}
