/*
 * Sends a cancel request for one history order and handles each result from the use case flow: a
 * success reloads history, and anything else goes to applyResult.
 */
package com.lorlalin.shared.features.history

import app.api2.Result2
import com.lorlalin.shared.data.ui.OrderHistory
import com.lorlalin.shared.domain.usecases.order.CancelOrderUseCase

internal suspend fun OrderHistoryStoreViewModel.cancelOrder(orderHistory: OrderHistory) {
        orderCancelUseCase
            .invokeFlow(
                CancelOrderUseCase.CancelOrderRequest(
                    orderHistory.restaurantId,
                    orderHistory.id
                )
            )
            .collect {
                if (it is Result2.Success<*>) {
                    // Reloads from zero with take equal to the current order count, so 20 loaded
                    // rows are refetched as the same 20 rows.
                    getHistory(skip = 0, take = orders.size)
                } else {
                    applyResult(it)
                }

            }
    }
