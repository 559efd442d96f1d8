/*
 * Observer that turns values into SelectTimeSlotEvent objects and dispatches the non-null ones
 * through the binder.
 */
package com.lorlalin.shared.features.location.time_slot

import androidx.lifecycle.Observer
import app.wiring.Binder

class EventForwarderB<T : Any>(
    private val transformer: (T) -> SelectTimeSlotEvent?,
    private val eventHandler: Binder,
    private val controller: SelectDeliveryTimeSlotControllerImpl
) : Observer<T> {

    override fun onChanged(value: T) {
        with(value) {
            // controller.store is looked up on each change, when the event is dispatched.
            transformer(this)?.let { output ->
                eventHandler.dispatchEvent(output, controller.store)
            }
        }
    }
}
