package ordertype

import com.lorlalin.shared.data.network.model.OrderType

/**
 * The dine-in table order's menu title does not name the restaurant, so the toolbar shows it as a
 * subtitle; a table order stays at its location, so the location can't be changed.
 */
fun OrderType?.isSubtitleOrderType(): Boolean = this == OrderType.InRestaurantTableOrder
