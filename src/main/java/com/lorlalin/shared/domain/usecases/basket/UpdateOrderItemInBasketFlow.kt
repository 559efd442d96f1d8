/*
 * Maps each basket result from the source onto an update result for the same request, keeping
 * Loading and passing errors through with their exception.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CustomerBasket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class UpdateOrderItemInBasketFlow(val source: Flow<Result2<CustomerBasket<*>>>, val parameters: UpdateOrderItemInBasketRequest) : Flow<Result2<UpdateOrderItemInBasketResult>> {
    override suspend fun collect(collector: FlowCollector<Result2<UpdateOrderItemInBasketResult>>) {
        source.collect {
            // A successful basket is wrapped with the request's restaurant id and order item, so
            // every emission shares those values.
            val result = when(it) {
                Result2.Loading -> { Result2.Loading }
                is Result2.Success -> { Result2.Success(UpdateOrderItemInBasketResult(parameters.restaurantId, parameters.orderItem, it.data)) }
                is Result2.Error -> { Result2.Error(it.exception) }
            }
            collector.emit(result)
        }
    }
}
