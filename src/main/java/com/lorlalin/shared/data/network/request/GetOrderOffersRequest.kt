package com.lorlalin.shared.data.network.request

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.google.gson.annotations.SerializedName

/**
 * Request body for the GetOrderOffers call.
 */
data class GetOrderOffersRequest(
    /** Target time; sent under the key "TargeTime". */
    @SerializedName("TargeTime") val targetTime: String? = null,
    /** Items of the current order. */
    @SerializedName("OrderItems") val orderItems: List<OrderMenuItemResponse> = emptyList()
) {
    // Hashing and printing start with orderItems, not with the constructor's first parameter.
    override fun hashCode(): Int =
        orderItems.hashCode() * 31 + (targetTime?.hashCode() ?: 0)

    /**
     * The generated equals still compares both properties, so it matches the hashCode above. A
     * null targetTime hashes as 0 and prints as "null".
     */
    override fun toString(): String =
        "GetOrderOffersRequest(orderItems=$orderItems, targetTime=$targetTime)"
}
