/*
 * Loads the details needed for a receipt and hands every emitted result to applyResult.
 */
package com.lorlalin.shared.features.history

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsRequest
import extensions.isDeliveryOrder

internal suspend fun OrderHistoryStoreViewModel.showReceiptRoutine(orderType: OrderType, restaurantId: Int, orderId: Int) {
    // Delivery orders are fetched with reorderUseCase, and all other types with orderUseCase.
    val useCase = if (orderType.isDeliveryOrder()) reorderUseCase else orderUseCase
    useCase.execute(
        GetOrderDetailsRequest(restaurantId = restaurantId, orderId = orderId)
    ).collect {
        applyResult(it)
    }
}
