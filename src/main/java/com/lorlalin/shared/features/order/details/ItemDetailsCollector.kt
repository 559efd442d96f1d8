/*
 * Handles menu-item detail results. A success, whose data must be an OrderDetailsResult, sends an
 * item-selected event with the item's name and the availability text. Every result then reaches
 * the view model.
 */
package com.lorlalin.shared.features.order.details

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2
import app.orders.OrderEvent
import util.getAvailabilityText

class ItemDetailsCollector<T>(
    private val model: MenuItemDetailsViewModel,
    private val restaurantId: Int,
) : FlowCollector<Result2<T>> {

    override suspend fun emit(value: Result2<T>) {
        if (value is Result2.Success) {
            val result = value.data as OrderDetailsResult
            val details = result.menuItemDetail
            // flowData is lateinit; this fails when it was never set
            model.flowData.orderType
            model.analyticsTracker.sendAll(OrderEvent.ItemSelectedEvent(
                name = details.name,
                businessHours = model.location?.getAvailabilityText() ?: ""))
        }
        model.applyResult(value)
    }
}
