package app.model

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.google.gson.annotations.SerializedName as b_2

/**
 * All properties default to null, so it builds with no arguments; equality spans all five.
 */
data class CustomerSeatingResponse(

    @b_2("Id")
    val id: Int? = null,

    @b_2("Seat")
    val seat: String? = null,

    @b_2("OrderMenuItems")
    val orderMenuItems: List<OrderMenuItemResponse>? = null,

    @b_2("CustomerDeliveryAddress")
    val customerDeliveryAddress: AddressResponse? = null,

    @b_2("DeliveryPoint")
    val deliveryPoint: DeliveryPoint? = null
)
