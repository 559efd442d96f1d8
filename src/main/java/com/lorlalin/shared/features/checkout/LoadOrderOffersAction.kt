/*
 * Gathers offer items from a table order if one is found, or else from the basket, and sends each
 * rewards result to LoadOrderOffersCollector.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.domain.usecases.rewards.GetOrderOffersRequest
import app.model.deepCopyAll

class LoadOrderOffersAction(
    private val model: CheckoutViewModel
) {
    suspend fun run() {
        val tableOrder = model.findTableOrder()

        // A table order takes precedence; without one the basket's items are used
        val orderMenuItems = if (tableOrder != null) {
            tableOrder.orderMenuItems.deepCopyAll()
        } else {
            model.basket?.orderItems?.map {
                // Items are mapped as TakeOutOrder when the basket has no order type.
                it.toOrderMenuItem(orderType = model.basket?.orderType ?: OrderType.TakeOutOrder)
            }
        }

        // Sent as -1 when there is no basket or no location.
        val locationId = model.basket?.location?.id ?: -1

        // With no table order and no basket, the items are null and are sent as an empty list.
        model.rewardsUseCase
            .invokeFlow(
                GetOrderOffersRequest(
                    locationId = locationId,
                    targetTime = model.targetTime?.toString(),
                    orderItems = orderMenuItems ?: emptyList()
                )
            )
            .collect(LoadOrderOffersCollector(model))
    }
}
