package extensions

import com.lorlalin.shared.data.network.model.OrderType

/**
 * True for the orders placed at the table or the counter inside the restaurant.
 */
fun isInRestaurantOrder(orderType: OrderType?): Boolean =
    orderType == OrderType.InRestaurantQuickOrder || orderType == OrderType.InRestaurantTableOrder

/**
 * Orders whose items are counted elsewhere (the table's check, the scanned items): the home screen
 * shows no basket count for them.
 */
fun hidesBasketCount(orderType: OrderType?): Boolean =
    orderType == OrderType.InRestaurantTableOrder || orderType == OrderType.ScanAndPayOrder

/**
 * The dine-in order: the table's check, to which items can be added at the table.
 */
fun isDineInOrderType(orderType: OrderType?): Boolean = orderType == OrderType.InRestaurantTableOrder
