/*
 * Identifies a basket item by restaurant and client id.
 */
package com.lorlalin.shared.features.order.details

data class GetOrderMenuItemByClientIdRequest(
    val restaurantId: Int,
    val orderMenuItemClientId: String
)
