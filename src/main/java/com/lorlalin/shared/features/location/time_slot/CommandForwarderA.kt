/*
 * Adapts a lifecycle Observer into a command sender: each observed value passes through the
 * transformer, and a non-null command goes to the binder with the navigator's timeSlotState.
 */
package com.lorlalin.shared.features.location.time_slot

import androidx.lifecycle.Observer
import app.wiring.Binder

class CommandForwarderA<T : Any>(
    private val transformer: (T) -> SelectTimeSlotCommand?,
    private val commandHandler: Binder,
    private val controller: SelectDeliveryTimeSlotControllerImpl
) : Observer<T> {

    override fun onChanged(value: T) {
        with(value) {
            transformer(this)?.let { output ->
                commandHandler.sendOutput(output, controller.navigator.timeSlotState)
            }
        }
    }
}
