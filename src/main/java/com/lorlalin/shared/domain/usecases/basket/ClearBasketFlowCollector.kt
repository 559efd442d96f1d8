/*
 * Adapts a collector of basket results into one of clear-basket results. Each value from upstream
 * is forwarded once, in order, and each success gains the restaurant id from the request this
 * collector was built with.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CustomerBasket
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class ClearBasketFlowCollector(
    private val downstream: FlowCollector<Result2<ClearBasketResult>>,
    private val request: ClearBasketRequest
) :
        FlowCollector<Result2<CustomerBasket<*>>> {

    // Successful results are wrapped into a ClearBasketResult; other results pass through unchanged.
    override suspend fun emit(value: Result2<CustomerBasket<*>>) {
        // The call suspends until downstream has handled the value, so a slow downstream slows the
        // upstream too.
        downstream.emit(
            when (value) {
                is Result2.Success -> Result2.Success(ClearBasketResult(request.restaurantId, value.data))
                is Result2.Loading -> value
                is Result2.Error -> value
            }
        )
    }
}
