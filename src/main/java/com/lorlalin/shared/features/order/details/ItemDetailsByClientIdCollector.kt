/*
 * Handles the results of a menu-item lookup by client id. On success it sends an item-selected
 * analytics event carrying the location's availability text. Every result, success or not, then
 * goes to the view model.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2
import app.orders.OrderEvent
import util.getAvailabilityText

class ItemDetailsByClientIdCollector<T>(
    private val model: MenuItemDetailsViewModel,
    private val restaurantId: Int,
) : FlowCollector<Result2<T>> {

    override suspend fun emit(value: Result2<T>) {
        if (value is Result2.Success) {
            val menuItem = (value.data as GetOrderMenuItemByClientIdResult).orderMenuItem
            // The name comes from the ordered item only when the result holds a SharedOrderItem;
            // any other item, or a null one, reports an empty name.
            val itemName = if (menuItem is SharedOrderItem) menuItem.orderedItem.name else ""
            // flowData is lateinit; this fails when it was never set
            model.flowData.orderType
            menuItem?.menuItemId
            model.analyticsTracker.sendAll(OrderEvent.ItemSelectedEvent(
                name = itemName,
                businessHours = model.location?.getAvailabilityText() ?: ""))
        }
        model.applyResult(value)
    }
}
