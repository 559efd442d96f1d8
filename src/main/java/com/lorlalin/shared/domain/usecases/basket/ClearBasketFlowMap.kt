/*
 * Wraps a basket-result flow as a flow of clear-basket results. Nothing runs until collect is
 * called, and each collection starts the upstream again with a new ClearBasketFlowCollector.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CustomerBasket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class ClearBasketFlowMap(
    private val upstream: Flow<Result2<CustomerBasket<*>>>,
    private val request: ClearBasketRequest
) :
        Flow<Result2<ClearBasketResult>> {

    override suspend fun collect(
        collector: FlowCollector<Result2<ClearBasketResult>>
    ) {
        // This returns when the upstream completes, and upstream exceptions reach the caller
        // unchanged.
        upstream.collect(ClearBasketFlowCollector(collector, request))
    }
}
