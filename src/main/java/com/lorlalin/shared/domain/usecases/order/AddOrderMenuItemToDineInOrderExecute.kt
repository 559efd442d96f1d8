/*
 * Adds menu items to the in-restaurant table order basket and reports progress on the collector.
 * It emits Loading, then Success with the request's table order and the basket the repository
 * returns, or a failure built from the exception. The requested items are converted and passed to
 * the repository in a single list.
 */
package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.domain.toFailure
import app.api2.Result2
import app.model.toSharedOrderItem
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.network.model.OrderType
import kotlinx.coroutines.flow.FlowCollector
import java.util.UUID
import kotlinx.coroutines.CancellationException

internal suspend fun AddOrderMenuItemToDineInOrderUseCase.addOrderMenuItemToDineInOrderExecute(
    request: AddOrderMenuItemToDineInOrderUseCase.AddOrderMenuItemToDineInOrderRequest,
    collector: FlowCollector<Result2<AddOrderMenuItemToDineInOrderUseCase.AddOrderMenuItemToDineInOrderResult>>,
) {
    try {
        collector.emit(Result2.Loading)

        // The basket is read first because the add call takes its location id and order type, not
        // the request's restaurant id.
        val basket = basketRepository.getBasketAsync(request.restaurantId, OrderType.InRestaurantTableOrder)

        // Each added item gets a fresh id and is marked to be sent to the kitchen
        val newOrderItems = request.items.map { orderItem ->
            orderItem.toSharedOrderItem(true).run {
                copy(orderedItem = orderedItem.copy(clientItemId = UUID.randomUUID().toString()), needSentToKitchen = true)
            }
        }

        val newBasket = basketRepository.addOrderItemListAsync(
            basket.location.id,
            basket.orderType,
            ArrayList<OrderItem>().apply { addAll(newOrderItems) }
        )

        collector.emit(Result2.Success(AddOrderMenuItemToDineInOrderUseCase.AddOrderMenuItemToDineInOrderResult(tableOrder = request.tableOrder, basket = newBasket)))
    } catch (e: CancellationException) {
        // This catch must come before the Exception catch, because CancellationException is a
        // subclass and would otherwise be emitted as a failure instead of stopping the coroutine.
        throw e
    } catch (e: Exception) {
        collector.emit(e.toFailure())
    }
}
