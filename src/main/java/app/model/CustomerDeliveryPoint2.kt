/*
 * Links a delivery point to a customer delivery point id and a restaurant id. Gson fills it, and
 * any key missing from the JSON stays null.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Model that represents a customer's delivery point
 */
class CustomerDeliveryPoint2 {
    @SerializedName("CustomerDeliveryPointId")
    var id: Int? = null
        private set

    @SerializedName("RestaurantId")
    var restaurantId: Int? = null
        private set

    @SerializedName("DeliveryPoint")
    var deliveryPoint: DeliveryPoint? = null
        private set
}
