/*
 * Exception data holder carrying a restaurant id and an order type.
 */
package com.lorlalin.shared.data.dataSource

import com.lorlalin.shared.data.network.model.OrderType

data class CannotFindMenuItemException(val restaurantId: Int,val orderType:OrderType) : Exception()
