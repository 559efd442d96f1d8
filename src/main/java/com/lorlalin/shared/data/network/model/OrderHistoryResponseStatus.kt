package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName as JsonKey

enum class OrderHistoryResponseStatus {
    @JsonKey("Open")
    OPEN,
    @JsonKey("Cancelled")
    CANCELLED,
    @JsonKey("Completed")
    COMPLETED,
    @JsonKey("Failed")
    FAILED,
    /**
     * Wire names here mix spaced phrases and single words. Each must match the JsonKey string
     * exactly.
     */
    @JsonKey("Partially refunded")
    PARTIALLY_REFUNDED,
    @JsonKey("Refunded")
    REFUNDED,
    @JsonKey("Payment failed")
    PAYMENT_FAILED,
    @JsonKey("Preauthorized")
    PREAUTHORIZED,
    @JsonKey("OnRoute")
    ON_ROUTE,
    /**
     * UNDEFINED is the only constant without a JsonKey, so it declares no wire string.
     */
    UNDEFINED
}
