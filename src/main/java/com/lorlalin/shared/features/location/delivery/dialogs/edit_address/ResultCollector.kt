/*
 * Forwards every Result2<String> emitted by a collected flow straight to the view model's
 * applyResult, with no filtering or change.
 */
package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class ResultCollector<T>(
    private val viewModel: EditDeliveryAddressViewModel
) : FlowCollector<Result2<String>> {

    override suspend fun emit(value: Result2<String>) {
        viewModel.applyResult(value)
    }

}
