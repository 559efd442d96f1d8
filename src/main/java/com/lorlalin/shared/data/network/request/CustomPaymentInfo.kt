/*
 * Holds optional payment fields for a request body, with value equality and a string form for
 * logs. equals and hashCode cover the same eleven constructor properties. toString masks the
 * token, card number and PIN.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

/**
 * Request body fragment whose properties are written under their SerializedName names. Every field
 * defaults to null, so callers pass only the fields one payment needs.
 */
class CustomPaymentInfo(
    @SerializedName("TaxExempt")
    private val taxExempt: Boolean? = null,

    @SerializedName("TaxExemptAmount")
    private val taxExemptAmount: Double? = null,

    @SerializedName("PaymentId")
    private var paymentId: String? = null,
    @SerializedName("Receipt")
    private var receipt: String? = null,
    @SerializedName("CardType")
    private var cardType: String? = null,
    @SerializedName("Token")
    private val token: String? = null,
    @SerializedName("CardNumber")
    private var cardNumber: String? = null,
    @SerializedName("Pin")
    private var pin: String? = null,
    @SerializedName("PlanId")
    val planId: String? = null,

    @SerializedName("ExternalPlanId")
    private val externalPlanId: String? = null,

    @SerializedName("ProgramId")
    private val programId: String? = null,
) {

    /** Set when a response's ExternalPaymentObject is read back; equals and hashCode leave it out. */
    @SerializedName("Detail")
    val detail: String? = null

    /**
     * Compares field by field with ==, so two nulls match, and returns false at the first
     * difference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomPaymentInfo) return false

        if (paymentId != other.paymentId) return false
        if (receipt != other.receipt) return false
        if (cardType != other.cardType) return false
        if (token != other.token) return false
        if (cardNumber != other.cardNumber) return false
        if (pin != other.pin) return false
        if (planId != other.planId) return false
        if (externalPlanId != other.externalPlanId) return false

        if (taxExempt != other.taxExempt) return false
        if (taxExemptAmount != other.taxExemptAmount) return false
        if (programId != other.programId) return false

        return true
    }

    /**
     * Folds each field in as 31 * result + its hash, with null adding 0. For example, with only
     * paymentId set, hash h, the result is h * 31^10 (Int overflow wraps), because ten more fields
     * follow.
     */
    override fun hashCode(): Int {
        var result = paymentId?.hashCode() ?: 0
        result = 31 * result + (receipt?.hashCode() ?: 0)
        result = 31 * result + (cardType?.hashCode() ?: 0)
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + (cardNumber?.hashCode() ?: 0)
        result = 31 * result + (pin?.hashCode() ?: 0)
        result = 31 * result + (planId?.hashCode() ?: 0)
        result = 31 * result + (externalPlanId?.hashCode() ?: 0)

        result = 31 * result + (taxExempt?.hashCode() ?: 0)
        result = 31 * result + (taxExemptAmount?.hashCode() ?: 0)
        result = 31 * result + (programId?.hashCode() ?: 0)

        return result
    }

    /**
     * token, cardNumber and pin print as *** when set and as null when absent, so their values
     * never reach the string.
     */
    override fun toString(): String {
        return "ExternalPaymentObjectRequest(paymentId=$paymentId, receipt=$receipt, cardType=$cardType, token=${token?.let { "***" }}, cardNumber=${cardNumber?.let { "***" }}, pin=${pin?.let { "***" }}, planId=$planId, externalPlanId=$externalPlanId, taxExempt=$taxExempt, taxExemptAmount=$taxExemptAmount, programId=$programId)"
    }
}
