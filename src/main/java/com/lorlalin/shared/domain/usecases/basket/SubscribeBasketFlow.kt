/*
 * Turns a stream of baskets into a stream of successful results, one for each value the source
 * emits, null included. Each call to collect collects the source again.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CustomerBasket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class SubscribeBasketFlow(private val source: Flow<CustomerBasket<*>?>) : Flow<Result2.Success<SubscribeBasketResult>> {

    override suspend fun collect(collector: FlowCollector<Result2.Success<SubscribeBasketResult>>) {
        source.collect {
            collector.emit(Result2.Success(SubscribeBasketResult(it)))
        }
    }
}
