/*
 * Listener that starts a reorder from ids and picks the path by order type. Each path runs in a
 * new coroutine in the view model's scope, so invoke returns at once.
 */
package com.lorlalin.shared.features.history

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class ReorderListener(private val model: OrderHistoryStoreViewModel) : (Int, Int, OrderType) -> Unit {
    override fun invoke(restaurantId: Int, orderId: Int, orderType: OrderType) {
        // Time slot orders go through the model's reorder instead of the use case.
        if (orderType == OrderType.TimeSlotOrder) {
            model.viewModelScope.launch {
                model.reorder(restaurantId, orderId)
            }
        } else {
            // Other types build a request from the raw ids and type.
            val reorderRequest = ReorderFromOrderHistoryUseCase.ReorderByOrderIdRequest(
                toLocationId = restaurantId,
                orderId = orderId,
                orderType = orderType
            )
            model.viewModelScope.launch {
                model.launchReorderUseCase(reorderRequest)
            }
        }
    }
}
