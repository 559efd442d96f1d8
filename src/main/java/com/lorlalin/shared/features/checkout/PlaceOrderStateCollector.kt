package com.lorlalin.shared.features.checkout

import analytics.AnalyticsEvent.GenericEvent
import analytics.AnalyticsEvent.ItemsLoadedEvent
import analytics.AnalyticsEvent.OrderPlacedEvent
import analytics.AnalyticsEvent.ResetEvent
import availability.AvailabilityUtil
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderUseCaseResult
import com.lorlalin.shared.util.unboxOrZero
import app.data.OrderItem2
import kotlinx.coroutines.flow.FlowCollector
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import app.api2.Result2

class PlaceOrderStateCollector(private val model: CheckoutViewModel) :
    FlowCollector<Result2<*>> {
    /**
     * Analytics and the sync time are updated only on success; every result, failures included, is
     * still passed to applyResult.
     */
    override suspend fun emit(value: Result2<*>) {
        if (value is Result2.Success<*>) {
            // Success data must be a PlaceOrderUseCaseResult; any other type throws here.
            val order = (value.data as PlaceOrderUseCaseResult).tableOrder

            // A null flag counts as not the first order.
            if (order.isFirstOrder == true) {
                model.analyticsTracker2.sendAll(
                    ResetEvent()
                )
            }

            val orderSummaryFlowData = model.orderSummaryFlowData
            val analyticsTracker2 = model.analyticsTracker2

            // Per-item events need the flow data for order type and location; without it the item
            // events are skipped.
            if (orderSummaryFlowData != null) {
                val orderType = orderSummaryFlowData.orderType.name
                val shouldGetSummaryFromServer =
                    AvailabilityUtil.shouldGetSummaryFromServer(model.basket?.location)

                var orderSubtotal: Double? = null
                val location = model.basket?.location

                // Sends one OrderPlacedEvent per menu item; an order with no items sends none.
                order.orderMenuItems.forEach { orderMenuItem ->
                    val product = OrderItem2(
                        id = orderMenuItem.menuItemId?.toString(),
                        name = orderMenuItem.name,
                        price = orderMenuItem.getDiscountAmount(),
                        orderType = orderType,
                        category = orderMenuItem.menuItemGroupId?.toString(),
                        brand = location?.externalId ?: location?.name,
                        locationId = orderSummaryFlowData.locationId.toString(),
                        quantity = orderMenuItem.orderItemQuantity,
                        subtotal = orderMenuItem.basePrice,
                    )
                    analyticsTracker2.sendAll(
                        OrderPlacedEvent(
                            externalOrderId = order.externalOrderId.orEmpty(),
                            orderType = orderType,
                            locationExternalOrderId = shouldGetSummaryFromServer,
                            discount = product
                        )
                    )
                }

                // Sent once, listing every item with the same fields as the per-item events.
                analyticsTracker2.sendAll(
                    ItemsLoadedEvent(
                        registeredUserId = model.customer.customerId,
                        externalOrderId = order.externalOrderId.orEmpty(),
                        orderType = orderType,
                        pos = shouldGetSummaryFromServer,
                        name = order.posOrderId.orEmpty(),
                        items = order.orderMenuItems.map {
                            OrderItem2(
                                id = it.menuItemId?.toString(),
                                name = it.name,
                                price = it.getDiscountAmount(),
                                orderType = orderType,
                                category = it.menuItemGroupId?.toString(),
                                brand = location?.externalId ?: location?.name,
                                locationId = orderSummaryFlowData.locationId.toString(),
                                quantity = it.orderItemQuantity,
                                subtotal = it.basePrice,
                                )
                        }

                    )
                )

                // Tax amounts that are null count as zero; null when there is no first check or no
                // tax list.
                orderSubtotal = order.firstCheck?.tableCheckTaxes?.sumOf { it.amount.unboxOrZero() }
            }

            // Recorded in UTC on every successful order, with or without flow data.
            model.appSettings.settings().apply {
                lastSyncTime = DateTime.now(DateTimeZone.UTC)
            }

            val tableCheck = order.firstCheck

            // One event per discount on the first check.
            tableCheck?.discounts?.forEach {
                analyticsTracker2.sendAll(
                    GenericEvent()
                )
            }

            if (model.couponCode != null) {
                analyticsTracker2.sendAll(
                    GenericEvent()
                )
            }
        }

        model.applyResult(value)
    }
}
