package ordertype

import com.lorlalin.shared.data.network.model.OrderType
import extensions.isDineInOrderType

/** The order type whose items can be pre-ordered before they are sent to the kitchen: the dine-in table order. */
fun OrderType?.isPreOrderType(): Boolean = isDineInOrderType(this)

/**
 * The order type whose check takes tips at the table: the dine-in table order. Its items stand on the table's check,
 * so their options can't be edited nor the items removed from the checkout list.
 */
fun isTipsAllowed(orderType: OrderType?): Boolean = isDineInOrderType(orderType)
