/*
 * Emits Loading, syncs the order through the restaurant repository, then emits a Success with the
 * order and its restaurant location, or a failure on any exception. Orders whose isPayable check
 * fails are first saved remotely through the basket source, and a returned Basket is stored in the
 * basket repository before Success. The location is fetched with the order's own restaurantId, not
 * the request's.
 */
package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.domain.toFailure
import app.api2.Result2
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.Basket
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.basket.BasketSource
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException

internal suspend fun FlowCollector<Result2<GetOrderDetailsResult>>.syncAndGetOrderDetailsFlow(
    restaurantRepository: RestaurantRepository,
    tableOrderDataSource: BasketSource<*>,
    basketRepository: BasketRepository,
    appSettings: AppSettings,
    request: GetOrderDetailsRequest
) {
    try {
        emit(Result2.Loading)
        val orderFlow = restaurantRepository.syncAndGetOrderDetails(
            request.restaurantId,
            request.orderId
        )
        // An order without a restaurant ends the flow with a failure
        if (orderFlow.restaurantId == -1) {
           // Collectors then see Loading followed by a failure.
           emit(IllegalStateException("Order has no restaurant").toFailure())
           return
        }
        val location = restaurantRepository.getLocationById(orderFlow.restaurantId, false)
        // Both branches emit the same Success; only the non-payable branch saves the basket first.
        if (orderFlow.isPayable(appSettings)) {
            emit(Result2.Success(GetOrderDetailsResult(tableOrder = orderFlow, restaurant = location)))
        } else {
            val basketResult = tableOrderDataSource.saveTableOrderRemote(
                orderFlow.restaurantId,
                orderFlow
            )
            // A non-Basket result is ignored and Success is still emitted.
            if (basketResult is Basket) {
                @Suppress("UNCHECKED_CAST") basketRepository.saveBasket(basketResult as Basket<com.lorlalin.shared.data.dataSource.order.OrderItem>)
            }
            emit(Result2.Success(GetOrderDetailsResult(tableOrder = orderFlow, restaurant = location)))
        }
    } catch (e: CancellationException) {
        // Kept ahead of the Exception catch so cancellation propagates instead of becoming a
        // failure.
        throw e
    } catch (ex: Exception) {
        emit(ex.toFailure())
    }
}
