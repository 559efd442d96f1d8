/*
 * Rebuilds a basket order item from a saved favourite item for one restaurant and order type. It
 * emits Loading first, then exactly one success or error result.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.basket.BasketSource
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2
import kotlinx.coroutines.CancellationException

internal suspend fun convertToOrderItem(
    collector: FlowCollector<Result2<ConvertToOrderItemResult>>,
    request: ConvertToOrderItemRequest,
    restaurantRepository: RestaurantRepository,
    tableOrderDataSource: BasketSource<*>
) {
    try {
        collector.emit(Result2.Loading)

        // The location is fetched before the basket so it can be carried in the error when no item
        // comes back.
        val location = restaurantRepository.getLocationById(request.restaurantId, false)
        val items = tableOrderDataSource.fetchBasketList(
            request.restaurantId,
            request.orderType,
            listOf(request.favoriteOrderItem.orderMenuItemResponse),
        )
        // Only one menu item is sent, so only the first returned item is used. An empty list takes
        // the OrderItemMissedException branch.
        val orderItem = items.firstOrNull()

        if (orderItem == null) {
            collector.emit(Result2.Error(OrderItemMissedException(location)))
        } else {
            collector.emit(Result2.Success(ConvertToOrderItemResult(orderItem as SharedOrderItem)))
        }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation is not reported as an ordinary failure.
        throw e
    } catch (e: Exception) {
        collector.emit(e.toFailure())
    }
}
