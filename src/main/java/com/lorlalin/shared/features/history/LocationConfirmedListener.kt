/*
 * Listener that reorders a known table order at a given location, launching the reorder use case
 * in the view model's scope.
 */
package com.lorlalin.shared.features.history

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class LocationConfirmedListener(private val model: OrderHistoryStoreViewModel, private val location: Location, private val order: TableOrder) : (Int, Int, OrderType) -> Unit {
    override fun invoke(restaurantId: Int, orderId: Int, orderType: OrderType) {
        // The three arguments are ignored; the request uses the stored location, the stored order
        // and that order's own type.
        val reorderRequest = ReorderFromOrderHistoryUseCase.ReorderByTableOrderRequest(
            toLocationId = location,
            tableOrder = order,
            orderType = order.orderType,
        )
        model.viewModelScope.launch {
            model.launchReorderUseCase(reorderRequest)
        }
    }
}
