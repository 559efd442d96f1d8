package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * Constant names equal their wire keys. A renamed constant must keep its SerializedName.
 */
enum class OrderType {
    @SerializedName("DeliveryOrder")
    DeliveryOrder,
    @SerializedName("TakeOutOrder")
    TakeOutOrder,
    @SerializedName("ScanAndPayOrder")
    ScanAndPayOrder,
    @SerializedName("TimeSlotOrder")
    TimeSlotOrder,
    @SerializedName("SelfCheckoutOrder")
    SelfCheckoutOrder,
    @SerializedName("InRestaurantQuickOrder")
    InRestaurantQuickOrder,
    @SerializedName("InRestaurantTableOrder")
    InRestaurantTableOrder
}
