/*
 * Holds an active check-in order's ids, restaurant name and nullable pickup time.
 */
package com.lorlalin.shared.data.ui

import org.joda.time.DateTime

data class ActiveCheckInOrderData(
    val orderId: Int,
    val restaurantId: Int,
    val restaurantName: String,
    val pickupDateTime: DateTime?
)
