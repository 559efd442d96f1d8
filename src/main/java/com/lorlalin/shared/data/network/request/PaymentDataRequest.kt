/*
 * Mutable Gson request body describing an order's payment: method, external ids and object,
 * network, tips, total, taxes, per-payment units, loyalty and points values, and a split flag.
 * Every field is a nullable var that defaults to null, so an instance can be built empty and
 * filled in step by step. loyaltyAmount is a String, while the other amounts are Doubles.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName
import app.model.TaxResponse

data class PaymentDataRequest(
    @SerializedName("PaymentMethod")
    var paymentMethod: String? = null,
    @SerializedName("ExternalPaymentId")
    var externalPaymentId: String? = null,
    @SerializedName("ExternalPaymentObject")
    var externalPaymentObject: String? = null,
    @SerializedName("PaymentNetwork")
    var paymentNetwork: String? = null,
    @SerializedName("PaymentMethodType")
    var paymentMethodType: String? = null,
    @SerializedName("TipAmount")
    var tipAmount: Double? = null,
    @SerializedName("CourierTipsAmount")
    var courierTipsAmount: Double? = null,
    @SerializedName("TotalAmount")
    var totalAmount: Double? = null,
    @SerializedName("Taxes")
    var taxes: MutableList<TaxResponse>? = null,
    @SerializedName("Payments")
    var payments: MutableList<PaymentUnitRequest>? = null,
    @SerializedName("LoyaltyAmount")
    var loyaltyAmount: String? = null,
    @SerializedName("SplitPayment")
    var splitPayment: Boolean? = null,
    @SerializedName("TotalPointsAmount")
    var totalPointsAmount: Double? = null,
    @SerializedName("LoyaltyCardNumber")
    var loyaltyCardNumber: String? = null
)
