package com.lorlalin.shared.features.history.favorite.details

import analytics.AnalyticsEvent
import androidx.lifecycle.viewModelScope
import availability.AvailabilityUtil
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketRequest
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsRequest
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase.ReorderRequest
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase.ReorderRequest.ReorderByOrderIdRequest
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase.ReorderRequest.ReorderByTableOrderRequest
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.api2.Result2 as Result

class OrderDetailsViewModel(
    sharedDependency: SharedDependency,
    private val reorderUseCase: ReorderFromOrderHistoryUseCase,
    private val removeFavoriteOrderUseCase: RemoveFavoriteOrderUseCase,
    private val loadOrderHistoryUseCase: LoadOrderHistoryUseCase,
    private val editFavoriteOrderUseCase: EditFavoriteOrderUseCase,
    private val basketUseCase: SubscribeBasketUseCase,
) : BaseOrdersViewModel<OrderDetailsResult, OrderDetailsEffect>(sharedDependency) {

    // Asks the user to confirm a location change when the current basket belongs to another restaurant
    private fun checkIsCurrentLocationTheSame(
        restaurantId: Int, orderId: Int, orderType: OrderType,
        isTheSameLocationListener: (Int, Int, OrderType) -> Unit,
    ) {
        viewModelScope.launch {
            // Only the first settled basket value is read, skipping Loading emissions, so later
            // basket changes do not repeat the check.
            val firstResult = basketUseCase(SubscribeBasketRequest)
                .first { it !is Result.Loading }
            // On a non-success result neither the effect nor the listener runs, so the reorder
            // stops here.
            if (firstResult is Result.Success) {
                val basket = firstResult.data.basket
                // The prompt is needed only when a non-empty basket from another restaurant would
                // be replaced, and never once app settings report migration.
                if (basket != null && basket.orderItems.isNotEmpty() && basket.location.id != restaurantId &&
                    !appSettings.isMigrated()
                ) {
                    // Kept so the reorder can resume with the same arguments after the user
                    // confirms the change.
                    reorderParams = Triple(restaurantId, orderId, orderType)
                    val restaurantName = basket.location.name
                    applyEffect(
                        Result.Success(OrderDetailsEffect.AskToChangeLocationEffect(restaurantName))
                    )
                } else {
                    isTheSameLocationListener(restaurantId, orderId, orderType)
                }
            }
        }
    }

    private fun launchReorderUseCase(request: ReorderRequest) {
        viewModelScope.launch {
            reorderUseCase.execute(request)
                .collect { result ->
                    if (result is Result.Success) {
                        val data = result.data
                        analyticsTracker.sendEvents(
                            AnalyticsEvent.ExternalPurchaseSuccess(
                                number = data.tableOrder.id!!.toString(),
                                orderType = request.orderType?.name.orEmpty(),
                                storeName = AvailabilityUtil.locationMessage(data.basket.location),
                                subtotal = data.tableOrder.firstCheck?.totalAmount?.toDouble(),
                                itemsQuantity = data.basket.orderItems.sumOf { it.quantity },
                                userId = customer?.id?.toInt(),
                            )
                        )
                    }
                    // Every emission, including loading and failures, reaches the UI; the
                    // analytics above are sent only on success.
                    applyResult(result)
                }
        }
    }

    private fun reorder(restaurantId: Int, orderId: Int) {
        viewModelScope.launch {
            orderUseCase.execute(GetOrderDetailsRequest(restaurantId, orderId))
                .mapSuccess { OrderDetailsResult.TimeSlotOrderDetailsForReorderResult(it.restaurant, it.tableOrder) }
                .collect { applyResult(it) }
        }
    }

    /**
     * Time-slot orders are not reordered here: their details are loaded first and emitted for the
     * UI to continue.
     */
    private fun onReorderListener(): (Int, Int, OrderType) -> Unit =
        { restaurantId, orderId, orderType ->
            if (orderType == OrderType.TimeSlotOrder) {
                reorder(restaurantId, orderId)
            } else {
                launchReorderUseCase(ReorderByOrderIdRequest(restaurantId, orderId, orderType))
            }
        }

    /**
     * The listener's arguments are ignored; the reorder uses the supplied location and table
     * order, taking the order type from the table order.
     */
    private fun onLocationConfirmedListener(location: Location, tableOrder: TableOrder):
            (Int, Int, OrderType) -> Unit = { _, _, _ ->
        launchReorderUseCase(
            ReorderByTableOrderRequest(
                location = location,
                tableOrder = tableOrder,
                orderType = tableOrder.orderType
            )
        )
    }
}
