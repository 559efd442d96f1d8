/*
 * Collects add-to-basket results for the location screen. Each value is passed to the view model
 * first, and on success an item-added analytics event is also sent, naming the item, the order
 * type and the formatted distance to the location.
 */
package com.lorlalin.shared.features.location.pickup

import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.Price
import com.lorlalin.shared.features.order.details.AddedToBasketResult
import app.orders.OrderEvent
import availability.AvailabilityUtil
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class LocationSelectStateCollector<T>(
    val viewModel: LocationSelectViewModel,
    val item: SharedOrderItem,
    val location: Location
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Each emitted value must be a Result2, or the cast throws.
        val result = value as Result2<*>
        // Failures and successes alike are applied to the view model before any tracking happens.
        viewModel.applyResult(result)
        if (result is Result2.Success) {
            val addedToBasketResult: AddedToBasketResult =
                result.data as AddedToBasketResult
            item.orderedItem.id
            // This throws if the menu item has no prices.
            val price: Price = item.menuItemDetail.prices.first()
            val orderedItem = item.orderedItem
            val name = orderedItem.name
            item.totalPrice
            orderedItem.quantity
            val restaurantId = addedToBasketResult.restaurantId
            val distanceValue = AvailabilityUtil.formatDistance(location)
            // When there is no basket or it has no order type, the event reports "TakeOutOrder".
            val activeOrderEvent1 =
                OrderEvent.OrderItemAddedEvent(
                    viewModel.basket?.orderType?.name ?: "TakeOutOrder",
                    name,
                    distanceValue
                )
            viewModel.analytics.track(activeOrderEvent1)
        }
    }
}
