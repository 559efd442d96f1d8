package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

/**
 * ErrorCollector is a generic implementation of FlowCollector that forwards each emission
 * of a Kotlin Flow to the EditDeliveryAddressViewModel's applyResult method.
 */
class ErrorCollector<T>(
    private val viewModel: EditDeliveryAddressViewModel
) : FlowCollector<T> {

    /** Receives an emission from the Flow and processes it.
     */

    override suspend fun emit(value: T) {
        // Each value must be a Result2 instance, or this cast throws ClassCastException.
        viewModel.applyResult(value as Result2<String>)
    }

}
