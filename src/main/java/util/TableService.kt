package util

import com.lorlalin.shared.data.network.model.OrderType
import mapper.isTableService

/** Dine-in table orders (the favourite order details' reorder and receipt rules). */
fun isTableService(orderType: OrderType?): Boolean = orderType.isTableService()
