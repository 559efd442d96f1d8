/*
 * Maps a customer basket to navigation data. toSummaryFlowData picks an order-summary variant from
 * the order type, and toOrderFlowData builds order-flow data from location, order type, party size
 * and table order. Both only read the basket. They are top-level functions that Java sees as
 * static methods of BasketFlowMapper.
 */
@file:JvmName("BasketFlowMapper")

package com.lorlalin.shared.data.basket

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.order.OrderFlowData

fun toSummaryFlowData(
    basket: CustomerBasket<*>,
) =
    when (basket.orderType) {
        OrderType.ScanAndPayOrder -> OrderSummaryFlowData.ScanItemAndPayFlowData(basket.location.id)
        OrderType.TakeOutOrder -> OrderSummaryFlowData.TakeOutOrderSummaryFlowData(
            basket.location.id,
            OrderType.TakeOutOrder,
            false
        )
        OrderType.DeliveryOrder -> OrderSummaryFlowData.DeliveryOrderSummaryFlowData(
            basket.location.id,
            basket.partySize ?: -1,
            OrderType.DeliveryOrder,
            null
        )
        OrderType.TimeSlotOrder -> OrderSummaryFlowData.TimeSlotOrderFlowData(
            basket.location.id
        )
        OrderType.InRestaurantQuickOrder -> OrderSummaryFlowData.QuickOrderSummaryFlowData(basket.location.id)
        // Table and self-checkout orders have no summary variant, so this function's inferred
        // return type is nullable.
        OrderType.InRestaurantTableOrder, OrderType.SelfCheckoutOrder -> null
    }

fun toOrderFlowData(
    basket: CustomerBasket<*>
) = OrderFlowData.create(
    basket.location,
    basket.orderType,
    basket.partySize ?: -1,
    basket.tableOrder
)
