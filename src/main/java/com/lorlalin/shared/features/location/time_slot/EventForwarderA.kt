/*
 * Maps each observed value to a SelectTimeSlotEvent and, when the result is non-null, dispatches
 * it to the controller's store through the binder.
 */
package com.lorlalin.shared.features.location.time_slot

import androidx.lifecycle.Observer
import app.wiring.Binder

class EventForwarderA<T : Any>(
    private val transformer: (T) -> SelectTimeSlotEvent?,
    private val eventHandler: Binder,
    private val controller: SelectDeliveryTimeSlotControllerImpl
) : Observer<T> {

    override fun onChanged(value: T) {
        with(value) {
            // A null result skips dispatch.
            transformer(this)?.let { output ->
                eventHandler.dispatchEvent(output, controller.store)
            }
        }
    }
}
