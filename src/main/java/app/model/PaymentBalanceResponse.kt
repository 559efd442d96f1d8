/*
 * Holds one card's balance reply as parsed by Gson, giving the full and available totals both as
 * plain amounts and in points, plus the card's identifiers, expiry text and an attached plan.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * defaultCardFlag falls back to false only when its key is absent; an explicit JSON null still
 * sets it to null, so readers must handle null.
 */
data class PaymentBalanceResponse(
    @SerializedName("CardId")
    val cardId: Int? = null,

    @SerializedName("CardType")
    val cardType: String? = null,

    @SerializedName("CardNumber")
    val cardNumber: String? = null,

    @SerializedName("CardName")
    val cardName: String? = null,

    @SerializedName("CardExternalId")
    val cardExternalId: String? = null,

    @SerializedName("CardExpirationDate")
    val cardExpirationDate: String? = null,

    @SerializedName("DefaultCardFlag")
    val defaultCardFlag: Boolean? = false,

    @SerializedName("TotalAmount")
    val totalAmount: Double? = null,

    @SerializedName("TotalAvailableAmount")
    val totalAvailableAmount: Double? = null,

    @SerializedName("TotalAmountInPoints")
    val totalAmountInPoints: Double? = null,

    @SerializedName("TotalAvailableAmountInPoints")
    val totalAvailableAmountInPoints: Double? = null,

    @SerializedName("Plan")
    val plan: PlanResponse? = null
)
