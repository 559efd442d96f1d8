package com.lorlalin.shared.data.network.request

import com.lorlalin.shared.data.network.model.DiscountResponse
import com.google.gson.annotations.SerializedName

/**
 * Request body for the GetMyCheck call.
 */
data class GetMyCheckRequest(
    @SerializedName("ExternalId") val externalOrderId: String,

    @SerializedName("BusinessDate") val businessDate: String?,

    @SerializedName("PerformLoyaltyAccumulation") val performLoyaltyAccumulation: Boolean,

    @SerializedName("Discounts") val discounts: List<DiscountResponse>?,

    @SerializedName("PaymentData") val paymentData: PaymentDataRequest?
)
