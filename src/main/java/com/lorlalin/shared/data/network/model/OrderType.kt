package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Constant names equal their wire keys. A renamed constant must keep its JsonKey.
 */
enum class OrderType {
    @JsonKey("DeliveryOrder")
    DeliveryOrder,
    @JsonKey("TakeOutOrder")
    TakeOutOrder,
    @JsonKey("ScanAndPayOrder")
    ScanAndPayOrder,
    @JsonKey("TimeSlotOrder")
    TimeSlotOrder,
    @JsonKey("SelfCheckoutOrder")
    SelfCheckoutOrder,
    @JsonKey("InRestaurantQuickOrder")
    InRestaurantQuickOrder,
    @JsonKey("InRestaurantTableOrder")
    InRestaurantTableOrder
}
