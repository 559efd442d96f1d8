/*
 * Maps each observed value to a location-delivery effect and sends it out through the binder, so
 * effects go to an EffectListener built around the controller instead of to its viewModel.
 */
package com.lorlalin.shared.features.location.delivery.controller

import androidx.lifecycle.Observer
import app.wiring.Binder

class EffectObserver<T>(
    private val mapper: (T) -> Any?,
    private val dispatcher: Binder,
    private val controller: LocationDeliveryControllerImpl
) : Observer<T> {

    override fun onChanged(value: T) {
        val effect = mapper(value) ?: return
        // Non-effect results throw ClassCastException; each effect gets a fresh
        // EffectListener.
        dispatcher.sendOutput(effect as LocationDeliveryController.LocationDeliveryEffect, EffectListener(controller))
    }
}
