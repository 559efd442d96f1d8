/*
 * Immutable values a checkout starts with, where the address and target time may be null.
 */
package com.lorlalin.shared.app.settings

import com.lorlalin.shared.data.network.model.OrderType
import org.joda.time.DateTime

data class InitialCheckoutFlowData(
    val clientOrderId: String,
    val restaurantId: Int,
    val deliveryAddressId: Int?,
    val orderType: OrderType,
    val targetTime: DateTime?,
)
