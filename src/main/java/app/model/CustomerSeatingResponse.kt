/*
 * Describes one seat in a Gson-parsed response with its order items, delivery address and delivery
 * point. Every property is nullable and defaults to null, so a missing key stays null.
 */
package app.model

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.google.gson.annotations.SerializedName

data class CustomerSeatingResponse(

    @SerializedName("Id")
    val id: Int? = null,

    @SerializedName("Seat")
    val seat: String? = null,

    @SerializedName("OrderMenuItems")
    val orderMenuItems: List<OrderMenuItemResponse>? = null,

    @SerializedName("CustomerDeliveryAddress")
    val customerDeliveryAddress: AddressResponse? = null,

    @SerializedName("DeliveryPoint")
    val deliveryPoint: DeliveryPoint? = null
)
