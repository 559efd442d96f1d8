package extensions

import com.lorlalin.shared.data.network.model.OrderType

/**
 * True for the orders placed at the table or the counter inside the restaurant.
 */
fun isInRestaurantOrder(orderType: OrderType?): Boolean =
    orderType == OrderType.InRestaurantQuickOrder || orderType == OrderType.InRestaurantTableOrder
