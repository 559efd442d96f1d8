/*
 * Matches order items whose description equals the given id. A null id matches only items whose
 * description is also null.
 */
package com.lorlalin.shared.data.basket

import com.lorlalin.shared.data.dataSource.order.OrderItem

private class RemoveOrderItemPredicate(private val orderItemClientId: String?) :
    ((OrderItem) -> Boolean) {
    override fun invoke(it: OrderItem): Boolean = it.description == orderItemClientId
}
