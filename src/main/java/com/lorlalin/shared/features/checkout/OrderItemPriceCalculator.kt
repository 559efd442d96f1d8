package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.util.unboxOrZero

interface OrderItemPriceCalculator {
    fun calculatePrice(item: OrderItem): Double

    class DefaultOrderItemPriceCalculator : OrderItemPriceCalculator {
        // Items that are not shared, or have no spec, count as zero.
        override fun calculatePrice(item: OrderItem): Double {
            // totalPoints becomes the price as a Double, so a shared item with 120 points yields
            // 120.0.
            return (item as? SharedOrderItem)?.orderedItem?.totalPoints?.toDouble().unboxOrZero()
        }
    }
}
