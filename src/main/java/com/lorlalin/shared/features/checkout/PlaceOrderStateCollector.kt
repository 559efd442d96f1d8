/*
 * On a successful order placement, sends analytics events and records the sync time, then hands
 * every result, success or failure, to applyResult. Per-item and items-loaded events need order
 * summary flow data, while discount and coupon events do not.
 */
package com.lorlalin.shared.features.checkout

import app.orders.OrderEvent.SuccessEvent
import app.orders.OrderEvent.ItemsLoadedEvent
import app.orders.OrderEvent.OrderPlacedEvent
import app.orders.OrderEvent.ResetEvent
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderUseCaseResult
import com.lorlalin.shared.util.unboxOrZero
import app.data.OrderItem2
import kotlinx.coroutines.flow.FlowCollector
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import app.api2.Result2

class PlaceOrderStateCollector(private val model: CheckoutViewModel) :
    FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        if (value is Result2.Success<*>) {
            // The cast assumes the success data is a PlaceOrderUseCaseResult, and any other type
            // throws before applyResult runs.
            val order = (value.data as PlaceOrderUseCaseResult).tableOrder

            // isFirstOrder is nullable, so only an explicit true sends the reset event.
            if (order.isFirstOrder == true) {
                model.analyticsTracker2.sendAll(
                    ResetEvent()
                )
            }

            val orderSummaryFlowData = model.orderSummaryFlowData
            val analyticsTracker2 = model.analyticsTracker2

            if (orderSummaryFlowData != null) {
                val orderType = orderSummaryFlowData.orderType.name
                // Holds the basket location's name, or null, and is used only as locationName in
                // the events below.
                val shouldGetSummaryFromServer =
                    model.basket?.location?.name

                var orderSubtotal: Double? = null
                val location = model.basket?.location

                // Sends one OrderPlacedEvent per order menu item. A missing menu item id becomes
                // position 0, and a missing group id becomes sortOrder -1.
                order.orderMenuItems.forEach { orderMenuItem ->
                    val product = OrderItem2(
                        position = orderMenuItem.menuItemId ?: 0,
                        name = orderMenuItem.name.orEmpty(),
                        orderType = orderType,
                        sortOrder = orderMenuItem.menuItemGroupId ?: -1,
                        quantity = orderMenuItem.orderItemQuantity.toString(),
                    )
                    analyticsTracker2.sendAll(
                        OrderPlacedEvent(
                            id = order.externalOrderId.orEmpty(),
                            orderType = orderType,
                            locationName = shouldGetSummaryFromServer,
                            item = product
                        )
                    )
                }

                // Sends one event listing all the items with the same field mapping, using the POS
                // order id as menuName.
                analyticsTracker2.sendAll(
                    ItemsLoadedEvent(
                        id = order.externalOrderId.orEmpty(),
                        orderType = orderType,
                        locationName = shouldGetSummaryFromServer,
                        menuName = order.posOrderId.orEmpty(),
                        items = order.orderMenuItems.mapTo(ArrayList()) {
                            OrderItem2(
                                position = it.menuItemId ?: 0,
                                name = it.name.orEmpty(),
                                orderType = orderType,
                                sortOrder = it.menuItemGroupId ?: -1,
                                quantity = it.orderItemQuantity.toString(),
                                )
                        }

                    )
                )

                orderSubtotal = order.firstCheck?.tableCheckTaxes?.sumOf { it.amount.unboxOrZero() }
            }

            // The last sync time is recorded in UTC for every successful order, with or without
            // summary flow data.
            model.appSettings.customerSettings.apply {
                setLastSyncTime(DateTime.now(DateTimeZone.UTC))
            }

            val tableCheck = order.firstCheck

            // One SuccessEvent is sent per discount on the first check, and a missing check or an
            // empty discount list sends none.
            tableCheck?.discounts?.forEach {
                analyticsTracker2.sendAll(
                    SuccessEvent()
                )
            }

            // A coupon code adds one more SuccessEvent on top of any sent for discounts.
            if (model.couponCode != null) {
                analyticsTracker2.sendAll(
                    SuccessEvent()
                )
            }
        }

        model.applyResult(value)
    }
}
