/*
 * Maps each observed value to a command through the transformer and hands only non-null commands
 * to the binder.
 */
package com.lorlalin.shared.features.location.time_slot

import androidx.lifecycle.Observer
import app.wiring.Binder

class CommandForwarderB<T : Any>(
    private val transformer: (T) -> SelectTimeSlotCommand?,
    private val commandHandler: Binder,
    private val controller: SelectDeliveryTimeSlotControllerImpl
) : Observer<T> {

    override fun onChanged(value: T) {
        with(value) {
            // timeSlotState is read when each command is sent, not at construction.
            transformer(this)?.let { output ->
                commandHandler.sendOutput(output, controller.navigator.timeSlotState)
            }
        }
    }
}
