package com.lorlalin.shared.features.checkout

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class DonationAddToBasketCollector(
    private val model: CheckoutViewModel
) : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        // A successful add is replaced by the view model's own event
        if (value is Result2.Success) {
            model.applyResult(Result2.Success(CheckoutViewModel.ConnectionLostResult))
        } else {
            // Failures and any other non-success results reach applyResult exactly as emitted.
            model.applyResult(value)
        }
    }
}
