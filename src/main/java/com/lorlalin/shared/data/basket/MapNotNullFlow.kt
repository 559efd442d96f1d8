/*
 * Wraps a flow of Result2 baskets so that collectors receive only non-null baskets. Each collect
 * call collects upstream again through a new MapNotNullCollector.
 */
package com.lorlalin.shared.data.basket

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.order.OrderItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MapNotNullFlow(private val upstream: Flow<Result2<CustomerBasket<OrderItem>>>) :
    Flow<CustomerBasket<OrderItem>> {
    override suspend fun collect(collector: FlowCollector<CustomerBasket<OrderItem>>) {
        return upstream.collect(MapNotNullCollector<CustomerBasket<OrderItem>>(collector))
    }
}
