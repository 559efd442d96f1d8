/*
 * Maps each observed value to a location-delivery event and dispatches it through the binder
 * together with the controller's viewModel.
 */
package com.lorlalin.shared.features.location.delivery.controller

import androidx.lifecycle.Observer
import app.location.delivery.LocationDeliveryContract
import app.wiring.Binder

class ActionObserver<T>(
    private val mapper: (T) -> Any?,
    private val dispatcher: Binder,
    private val controller: LocationDeliveryControllerImpl
) : Observer<T> {

    override fun onChanged(value: T) {
        // A null mapping drops the value silently, while a non-null result that is not a contract
        // event fails the cast below.
        val event = mapper(value) ?: return
        dispatcher.dispatchEvent(event as LocationDeliveryContract.LocationDeliveryEvent, controller.viewModel)
    }
}
