package com.lorlalin.shared.data.network.request

import com.lorlalin.shared.data.network.model.DiscountResponse
import com.google.gson.annotations.SerializedName as b_2

/**
 * Request body for the GetMyCheck call.
 */
data class GetMyCheckRequest(
    @b_2("ExternalId") val externalOrderId: String,

    @b_2("BusinessDate") val businessDate: String?,

    @b_2("PerformLoyaltyAccumulation") val performLoyaltyAccumulation: Boolean,

    @b_2("Discounts") val discounts: List<DiscountResponse>?,

    @b_2("PaymentData") val paymentData: PaymentDataRequest?
)
