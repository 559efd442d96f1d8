package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

/**
 * Unlike PaymentDataRequest, externalPaymentObject here is a JsonString of any type
 * argument, not a String.
 */
data class PaymentUnitRequest(
    @SerializedName("PaymentMethod")
    var paymentMethod: String? = null,
    @SerializedName("PaidAmount")
    var paidAmount: Double? = null,
    @SerializedName("PointsAmount")
    var pointsAmount: Double? = null,
    @SerializedName("ExternalPaymentId")
    var externalPaymentId: String? = null,
    @SerializedName("ExternalPaymentObject")
    var externalPaymentObject: JsonString<*>? = null,
    @SerializedName("PaymentNetwork")
    var paymentNetwork: String? = null
)
