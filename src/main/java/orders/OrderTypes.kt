package orders

import com.lorlalin.shared.data.network.model.OrderType

/**
 * Order-type checks the receipt's payment section makes.
 */
object OrderTypes {

    // Only a delivery order is paid on delivery: its receipt shows no amount left to pay.
    fun isDeliveryOrder(orderType: OrderType?): Boolean = orderType == OrderType.DeliveryOrder
}
