/*
 * Models a payment for Android UI code: order-level totals, taxes and loyalty data, plus a list of
 * PaymentUnit shares for split payments. Each share may carry an ExternalPaymentObjectUnit, a
 * sealed family whose subclasses turn their contents into a JsonString request body through
 * toRequestBody. Everything is Parcelable through @Parcelize, so it can be passed between
 * components in a Bundle.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.network.request.CustomPaymentInfo
import com.lorlalin.shared.data.network.request.JsonString
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PaymentData(
    val type: PaymentMethodType? = null,
    val externalPaymentId: String? = null,
    val externalPaymentObject: String? = null,
    val tipAmount: Double? = null,
    val courierTipsAmount: Double? = null,
    val totalAmount: Double? = null,
    val taxes: List<PaymentTax>? = null,
    val payments: List<PaymentUnit>? = null,
    val splitPayment: Boolean? = null,
    val totalPointsAmount: Double? = null,
    val loyaltyCardNumber: String? = null,
): Parcelable {
    sealed class ExternalPaymentObjectUnit: Parcelable {
        /**
         * The out-projection lets each subclass return its own payload type, such as
         * CustomPaymentInfo or String.
         */
        abstract fun toRequestBody(): JsonString<out Any>
        @Parcelize
        data class Custom(
            private val paymentId: String? = null,
            private val receipt: String? = null,
            private val cardType: String? = null,
            private val token: String? = null,
            private val cardNumber: String? = null,
            private val pin: String? = null,
            private val planId: String? = null,
            private val programId: String? = null,
            private val externalPlanId: String? = null,
            val taxExempt: Boolean? = null,
            val taxExemptAmount: Double? = null,
        ): ExternalPaymentObjectUnit(), Parcelable {
            // Copies every field, private ones included, into CustomPaymentInfo by matching name,
            // so unset fields stay null in the body.
            override fun toRequestBody(): JsonString<CustomPaymentInfo> {
                val paymentInfo = CustomPaymentInfo(
                    taxExempt = taxExempt,
                    taxExemptAmount = taxExemptAmount,
                    paymentId = paymentId,
                    receipt = receipt,
                    cardType = cardType,
                    token = token,
                    cardNumber = cardNumber,
                    pin = pin,
                    planId = planId,
                    externalPlanId = externalPlanId,
                    programId = programId,
                )
                return JsonString(paymentInfo)
            }
        }

        @Parcelize
        data class GooglePay(val token: String): ExternalPaymentObjectUnit(), Parcelable {
            /**
             * The token goes in as is, without being re-serialized by Gson.
             */
            override fun toRequestBody() = JsonString(token)
        }

        @Parcelize
        data class VerificationCardResult(@SerializedName("VerificationToken")  val verificationToken: String): ExternalPaymentObjectUnit(),
            Parcelable {
            override fun toRequestBody(): JsonString<String> {
                // Gson serializes this object, and @SerializedName sets the key, so a token "abc"
                // becomes the string {"VerificationToken":"abc"}. Unlike Custom, the payload here
                // is already a JSON string.
                return JsonString(Gson().toJson(this))
            }
        }

    }

    /**
     * One share of the payment, used when several methods pay one total; paidAmount defaults to
     * 0.0 rather than null.
     */
    @Parcelize
    data class PaymentUnit(
        val type: PaymentMethodType? = null,
        val paidAmount: Double = 0.0,
        val pointsAmount: Double? = null,
        val externalPaymentId: String? = null,
        val externalPaymentObject: ExternalPaymentObjectUnit? = null,
        val paymentNetwork: String? = null,
    ): Parcelable
}
