package availability

import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import com.lorlalin.shared.data.network.model.OrderType

/** How menu availability decides what can be ordered. */
object AvailabilityChecks {

    fun isAvailable(status: AvailabilityTimeStatus): Boolean = status == AvailabilityTimeStatus.IS_OPENED

    /** Closed for the rest of the day; a menu that opens later today can still be ordered ahead. */
    fun isUnavailable(status: AvailabilityTimeStatus): Boolean =
        status == AvailabilityTimeStatus.IS_CLOSED || status == AvailabilityTimeStatus.NOT_WORKED_TODAY

    /** Orders made in the restaurant are for now, so they need products that are available now. */
    fun requiresAvailableProducts(orderType: OrderType): Boolean = when (orderType) {
        OrderType.ScanAndPayOrder, OrderType.SelfCheckoutOrder,
        OrderType.InRestaurantQuickOrder, OrderType.InRestaurantTableOrder -> true
        else -> false
    }
}
