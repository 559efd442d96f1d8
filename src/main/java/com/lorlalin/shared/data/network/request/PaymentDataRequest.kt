package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2
import app.model.TaxResponse

/**
 * Every field is a nullable var that defaults to null, so callers can fill it in piece by piece.
 * Amounts are Doubles, but loyaltyAmount is a String. Nothing here checks that the payments add up
 * to totalAmount.
 */
data class PaymentDataRequest(
    @b_2("PaymentMethod")
    var paymentMethod: String? = null,
    @b_2("ExternalPaymentId")
    var externalPaymentId: String? = null,
    @b_2("ExternalPaymentObject")
    var externalPaymentObject: String? = null,
    @b_2("PaymentNetwork")
    var paymentNetwork: String? = null,
    @b_2("PaymentMethodType")
    var paymentMethodType: String? = null,
    @b_2("TipAmount")
    var tipAmount: Double? = null,
    @b_2("CourierTipsAmount")
    var courierTipsAmount: Double? = null,
    @b_2("TotalAmount")
    var totalAmount: Double? = null,
    @b_2("Taxes")
    var taxes: MutableList<TaxResponse>? = null,
    @b_2("Payments")
    var payments: MutableList<PaymentUnitRequest>? = null,
    @b_2("LoyaltyAmount")
    var loyaltyAmount: String? = null,
    @b_2("SplitPayment")
    var splitPayment: Boolean? = null,
    @b_2("TotalPointsAmount")
    var totalPointsAmount: Double? = null,
    @b_2("LoyaltyCardNumber")
    var loyaltyCardNumber: String? = null
)
