/*
 * Observer that maps each emitted value to a delivery view state and renders it through the
 * Binder. Values the mapper turns into null are dropped and render nothing.
 */
package com.lorlalin.shared.features.location.delivery.controller

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.location.delivery.view.LocationDeliveryView

class DeliveryViewOutputObserver<T>(
        val mapper: (T) -> LocationDeliveryView.LocationDeliveryViewState?,
        val handler: Binder,
        val view: LocationDeliveryView
) : Observer<T> {

    override fun onChanged(output: T) {
        mapper.invoke(output)?.let { state ->
            handler.renderModel(state, view)
        }
    }
}
