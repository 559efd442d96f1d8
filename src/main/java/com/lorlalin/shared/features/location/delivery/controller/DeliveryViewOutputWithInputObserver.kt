/*
 * Observer that maps each emitted value to a view Effect and sends it through the Binder into the
 * view's input. Values that map to null send nothing.
 */
package com.lorlalin.shared.features.location.delivery.controller

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.location.delivery.view.LocationDeliveryView

class DeliveryViewOutputWithInputObserver<T>(
        val mapper: (T) -> LocationDeliveryView.Effect?,
        val handler: Binder,
        val view: LocationDeliveryView
) : Observer<T> {

    override fun onChanged(output: T) {
        mapper.invoke(output)?.let {
            handler.sendOutput(it, view.input)
        }
    }
}
