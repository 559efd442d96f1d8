/*
 * Adds one menu item to a restaurant's basket as a flow step, emitting Loading, then Success with
 * the updated basket, or the use case's failure mapping of any error.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderType
import kotlinx.coroutines.flow.FlowCollector
import app.logging.Logger
import app.api2.Result2
import kotlinx.coroutines.CancellationException

internal suspend fun FlowCollector<Result2<AddedToBasketResult>>.addToBasket(
    useCase: AddToBasketUseCase,
    parameters: AddToBasketRequest
) {
    try {
        emit(Result2.Loading)

        // The item id starts as null, and only in-restaurant table orders are marked to be sent to
        // the kitchen.
        val orderItem = SharedOrderItem(
            null,
            parameters.menuItemDetail,
            parameters.orderedItemSpec,
            isRedeemedPoints = parameters.redeemPoints,
            needSentToKitchen = parameters.orderType == OrderType.InRestaurantTableOrder
        )
        val basket = useCase.basketRepository
            .addOrderItemAsync(parameters.restaurantId, parameters.orderType, orderItem)
        emit(Result2.Success(AddedToBasketResult(parameters.restaurantId, basket)))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Logger.d(e)
        emit(useCase.toFailure(e))
    }
}
