/*
 * Each observed input value is mapped, and a non-null result is dispatched through the binder as a
 * contract event, paired with the controller's viewModel.
 */
package com.lorlalin.shared.features.location.delivery.controller

import androidx.lifecycle.Observer
import app.location.delivery.LocationDeliveryContract
import app.wiring.Binder

class InputObserver<T>(
    private val mapper: (T) -> Any?,
    private val dispatcher: Binder,
    private val controller: LocationDeliveryControllerImpl
) : Observer<T> {

    override fun onChanged(value: T) {
        val event = mapper(value) ?: return
        dispatcher.dispatchEvent(event as LocationDeliveryContract.LocationDeliveryEvent, controller.viewModel)
    }
}
