/*
 * Holds an active curbside order's ids and a pickup time that may be null.
 */
package com.lorlalin.shared.data.ui

import org.joda.time.DateTime

data class ActiveCurbsideOrderData(
    val orderId: Int,
    val restaurantId: Int,
    val pickupDateTime: DateTime?
)
