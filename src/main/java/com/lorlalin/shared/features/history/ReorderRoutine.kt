/*
 * Loads one order's details and wraps the success value as a TimeSlotOrderDetailsForReorderResult
 * holding the restaurant and table order. The results then go to applyResult via
 * ReorderFlowCollector.
 */
package com.lorlalin.shared.features.history

import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsRequest
import com.lorlalin.shared.util.mapSuccess

internal suspend fun OrderHistoryStoreViewModel.reorderRoutine(restaurantId: Int, orderId: Int) {
    orderUseCase.execute(
        GetOrderDetailsRequest(restaurantId = restaurantId, orderId = orderId),
    ).mapSuccess {
        OrderHistoryStoreViewModel.HistoryResult.TimeSlotOrderDetailsForReorderResult(
            restaurant = it.restaurant,
            order = it.tableOrder
        )
    }.collect(ReorderFlowCollector(this))
}
