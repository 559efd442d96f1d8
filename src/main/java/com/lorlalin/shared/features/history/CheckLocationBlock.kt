/*
 * Decides whether a reorder can start at once or must first ask the user to switch location. It
 * reads the first non-loading basket result. A non-empty basket at another location, with no
 * current location set, stores the arguments and emits an AskToChangeLocationResult effect.
 * Otherwise the listener is called, and a non-success result does nothing.
 */
package com.lorlalin.shared.features.history

import app.api2.Result2
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketResult
import kotlinx.coroutines.flow.first

internal suspend fun OrderHistoryStoreViewModel.checkIsCurrentLocationTheSame(
        restaurantId: Int,
        orderId: Int,
        orderType: OrderType,
        isTheSameLocationListener: (Int, Int, OrderType) -> Unit
    ) {
        // first suspends until a result other than Loading arrives, then stops collecting.
        val firstResult = basketUseCase
            .invokeFlow(BasketUseCaseHolder)
            .first { it !is Result2.Loading }

        if (firstResult is Result2.Success<*>) {
            val subscribeBasketResult = firstResult.data as SubscribeBasketResult<*>
            subscribeBasketResult.basket.let {
                if (it != null && it.orderItems.isNotEmpty() && it.location.id != restaurantId && !appSettings.isCurrentLocationSet()) {
                    // Arguments are stored here and the listener is not called on this path.
                    pendingReorderData = Triple(restaurantId, orderId, orderType)
                    val result =
                        OrderHistoryStoreViewModel.HistoryResult.AskToChangeLocationResult(it.location.name)
                    applyEffect(
                        Result2.Success(
                            data = result
                        )
                    )
                } else {
                    // Reached for a missing or empty basket, a matching location, or a set current
                    // location; both branches call the listener with the same arguments.
                    if (appSettings.isCurrentLocationSet()) {
                        isTheSameLocationListener(restaurantId, orderId, orderType)
                    } else isTheSameLocationListener(restaurantId, orderId, orderType)
                }
            }
        }

    }
