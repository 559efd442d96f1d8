package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName

enum class OrderHistoryResponseStatus {
    @SerializedName("Open")
    OPEN,
    @SerializedName("Cancelled")
    CANCELLED,
    @SerializedName("Completed")
    COMPLETED,
    @SerializedName("Failed")
    FAILED,
    /**
     * Wire names here mix spaced phrases and single words. Each must match the SerializedName string
     * exactly.
     */
    @SerializedName("Partially refunded")
    PARTIALLY_REFUNDED,
    @SerializedName("Refunded")
    REFUNDED,
    @SerializedName("Payment failed")
    PAYMENT_FAILED,
    @SerializedName("Preauthorized")
    PREAUTHORIZED,
    @SerializedName("OnRoute")
    ON_ROUTE,
    /**
     * UNDEFINED is the only constant without a SerializedName, so it declares no wire string.
     */
    UNDEFINED
}
