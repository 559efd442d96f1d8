/*
 * Matches order items whose description appears in the given id array. An empty array matches
 * nothing.
 */
package com.lorlalin.shared.data.basket

import com.lorlalin.shared.data.dataSource.order.OrderItem

private class RemoveOrderItemsPredicate(private val orderItemClientIds: Array<out String>) :
    ((OrderItem) -> Boolean) {
    override fun invoke(it: OrderItem): Boolean = it.description in orderItemClientIds
}
