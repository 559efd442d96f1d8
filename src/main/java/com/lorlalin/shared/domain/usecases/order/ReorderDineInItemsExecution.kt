/*
 * Reorders check items and refreshes the stored basket, sending Loading, Success or a failure to
 * the given collector. The repository returns the new TableOrder, which is saved remotely to get a
 * basket. The basket then gets the restaurant's location and that order, and is saved before
 * Success is emitted.
 */
package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.data.basket.Basket
import com.lorlalin.shared.data.dataSource.order.OrderItem
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

internal suspend fun ReorderDineInItemsUseCase.reorderDineInItems(
    request: ReorderDineInItemsUseCase.ReorderCheckItemsRequest
,
    collector: FlowCollector<Result<ReorderDineInItemsUseCase.ReorderCheckItemsResult>>,
) {
    try {
        collector.emit(Result.Loading)

        val tableOrder = restaurantRepository.reorderCheckItems(
            request.restaurantId,
            request.checkId,
            request.seatingId,
            request.items
        )
        // Save tableOrder
        val basket = tableOrderDataSource.saveTableOrderRemote(
            tableOrder.restaurantId,
            tableOrder
        ) as Basket<OrderItem>
        // Location of the requested restaurant, without menus
        val updatedLocation =
            restaurantRepository.getLocationById(request.restaurantId, false)
        // update basket with the tableOrder!
        basket.location = updatedLocation
        // Both fields are set before saveBasket so the stored basket holds them.
        basket.scannedTableOrder = tableOrder
        basketRepository.saveBasket(basket)

        val result = ReorderDineInItemsUseCase.ReorderCheckItemsResult(
            tableOrder,
            basket
        )

        collector.emit(Result.Success(result))
    } catch (e: CancellationException) {
        // Cancellation propagates. Any other exception, including one from saveBasket, becomes a
        // failure through toFailure.
        throw e
    } catch (e: Exception) {
        collector.emit(e.toFailure())
    }
}
