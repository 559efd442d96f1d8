/*
 * Bundles a restaurant id, an order type and order parameters into one request with value
 * equality.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.OrderParams

data class CalculateOrderRequest(val restaurantId: Int, val orderType: OrderType, val orderParams: OrderParams)
