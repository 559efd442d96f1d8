/*
 * Forwards each Result2 from the basket flow to the view model's applyResult, in the order they
 * are emitted.
 */
package com.lorlalin.shared.features.checkout.dine_in.kitchen

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class SubscribeBasketCollector(
    private val viewModel: SendToKitchenViewModel,
) : FlowCollector<Result2> {

    override suspend fun emit(value: Result2) {
        viewModel.applyResult(value)
    }
}
