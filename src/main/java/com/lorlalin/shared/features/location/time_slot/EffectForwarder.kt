/*
 * Turns observed values into a SelectDeliveryTimeSlotModel through the transformer and passes each
 * non-null model to the binder's renderModel together with the host.
 */
package com.lorlalin.shared.features.location.time_slot

import androidx.lifecycle.Observer
import app.wiring.Binder

class EffectForwarder<T : Any>(
    private val transformer: (T) -> SelectDeliveryTimeSlotContract.SelectDeliveryTimeSlotModel?,
    private val effectHandler: Binder,
    private val host: SelectDeliveryTimeSlotContract
) : Observer<T> {

    override fun onChanged(value: T) {
        with(value) {
            transformer(this)?.let { output ->
                effectHandler.renderModel(output, host)
            }
        }
    }
}
