package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

/**
 * Unlike PaymentDataRequest, externalPaymentObject here is a JsonString of any type
 * argument, not a String.
 */
data class PaymentUnitRequest(
    @b_2("PaymentMethod")
    var paymentMethod: String? = null,
    @b_2("PaidAmount")
    var paidAmount: Double? = null,
    @b_2("PointsAmount")
    var pointsAmount: Double? = null,
    @b_2("ExternalPaymentId")
    var externalPaymentId: String? = null,
    @b_2("ExternalPaymentObject")
    var externalPaymentObject: JsonString<*>? = null,
    @b_2("PaymentNetwork")
    var paymentNetwork: String? = null
)
