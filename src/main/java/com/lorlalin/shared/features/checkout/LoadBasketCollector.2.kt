package com.lorlalin.shared.features.checkout

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class LoadBasketCollector(
    private val model: CheckoutViewModel
) : FlowCollector<Result2<*>> {
    /**
     * Every emitted result, success or not, is handed to applyResult unchanged.
     */
    override suspend fun emit(value: Result2<*>) {
        model.applyResult(value)
    }
}
