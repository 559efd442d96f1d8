/*
 * Holds the converted item and its spec; the item is accepted as a SharedOrderItem but exposed
 * through the OrderItem type.
 */
package com.lorlalin.shared.features.order.details_v2.usecase

import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.ui.OrderedItemSpec

class ConvertModifierTreeToOrderItemResult(
    item: SharedOrderItem,
    spec: OrderedItemSpec,
) {
    val item: OrderItem = item
    val spec: OrderedItemSpec = spec
}
