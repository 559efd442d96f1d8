/*
 * Collects basket subscription results and copies the basket of each successful result into the
 * view model's basket field; any other result keeps whatever basket the view model already holds.
 */
package com.lorlalin.shared.features.location.pickup

import app.api2.Result2
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketResult
import kotlinx.coroutines.flow.FlowCollector

class BasketCollector(
    private val viewModel: LocationSelectViewModel,
) : FlowCollector<Result2<SubscribeBasketResult>> {
    override suspend fun emit(value: Result2<SubscribeBasketResult>) {
        val result = value
        // only a successful result updates the basket
        if (result is Result2.Success) {
            val basket = result.data
            viewModel.basket = basket.basket
        }
    }
}
