/*
 * Passes each Result2<String> from a collected flow to the view model's applyResult unchanged,
 * adding no handling of its own.
 */
package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class ViewStateCollector<T>(
    private val viewModel: EditDeliveryAddressViewModel
) : FlowCollector<Result2<String>> {

    override suspend fun emit(value: Result2<String>) {
        viewModel.applyResult(value)
    }


}
