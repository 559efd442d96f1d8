/*
 * Runs the full reorder use case for a request and passes every emitted state to applyResult. On
 * success it first tracks an order-placed analytics event built from the result's basket, table
 * order and customer.
 */
package com.lorlalin.shared.features.history

import analytics.toAnalyticLocation
import app.api2.Result2
import app.orders.OrderEvent
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase

internal suspend fun OrderHistoryStoreViewModel.launchReorderUseCase(
        request: ReorderFromOrderHistoryUseCase.ReorderRequest
    ) {
        (orderDetailsUseCase as ReorderFromOrderHistoryUseCase.FullReorderImpl<*>).execute(request).collect { state ->
            if (state is Result2.Success<*>){
                (state.data as ReorderFromOrderHistoryUseCase.ReorderFromOrderHistoryResult).apply reorderResult@{
                    this.basket.apply {
                        // Item count sums quantities, so 2 of one item plus 1 of another reports
                        // 3, and the total comes from the first check and may be null.
                        analyticsTracker.track(OrderEvent.OrderPlacedEvent(
                            ORDER_HISTORY_ORDER_REORDER,
                            request.getOrderType()?.name,
                            ORDER_ACTION_CARD,
                            location = toAnalyticLocation(this.location),
                            orderID = this@reorderResult.tableOrder.id!!.toInt(),
                            totalPrice = this@reorderResult.tableOrder.firstCheck?.totalAmount?.toDouble(),
                            numberOfItems = this.orderItems.sumOf { it.quantity },
                            customer = getViewState().customer?.toAnalyticCustomer(),
                        ))
                    }
                }
            }
            // Runs for Loading and failure states too, and runs for success only after the event
            // is tracked.
            applyResult(state)
        }
    }
