package com.lorlalin.shared.features.checkout.dine_in

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class ResultForwardCollector<T>(
    private val viewModel: DineInCheckoutViewModel,
) : FlowCollector<Result2<T>> {

    /**
     * Every emission, Loading included, goes to the view model unchanged.
     */
    override suspend fun emit(value: Result2<T>) {
        viewModel.applyResult(value)
    }
}
