/*
 * Passes each Result2 basket whose getOrNull is non-null on to the downstream collector and
 * silently drops the rest.
 */
package com.lorlalin.shared.data.basket

import app.api2.Result2
import app.api2.getOrNull
import com.lorlalin.shared.data.dataSource.order.OrderItem
import kotlinx.coroutines.flow.FlowCollector

class MapNotNullCollector<T>(private val downstream: FlowCollector<CustomerBasket<OrderItem>>) :
    FlowCollector<Result2<CustomerBasket<OrderItem>>> {
    override suspend fun emit(value: Result2<CustomerBasket<OrderItem>>) {
        value.getOrNull()?.let { downstream.emit(it) }
    }
}
