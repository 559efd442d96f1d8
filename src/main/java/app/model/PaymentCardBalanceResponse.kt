/*
 * Maps a payment card's balance reply from JSON through Gson: card identity, currency, default
 * flag, totals as amounts and as points, and an optional plan.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Expiration date and name are private and typed Any?, so Gson picks their runtime type from the
 * JSON value; absent numbers and flags read as 0 or false, and Strings can still arrive null
 * despite non-null types.
 */
data class PaymentCardBalanceResponse(
    @SerializedName("CardExpirationDate")
    private val cardExpirationDate: Any?,
    @SerializedName("CardExternalId")
    val cardExternalId: String?,
    @SerializedName("CardId")
    val cardId: Int,
    @SerializedName("CardName")
    private val cardName: Any?,
    @SerializedName("CardNumber")
    val cardNumber: String,
    @SerializedName("CardType")
    val cardType: String,
    @SerializedName("CurrencyCode")
    val currencyCode: String,
    @SerializedName("DefaultCardFlag")
    val defaultCardFlag: Boolean,
    @SerializedName("TotalAmount")
    val totalAmount: Double,
    @SerializedName("TotalAmountInPoints")
    val totalAmountInPoints: Double,
    @SerializedName("TotalAvailableAmount")
    val totalAvailableAmount: Double,
    @SerializedName("TotalAvailableAmountInPoints")
    val totalAvailableAmountInPoints: Double,
    @SerializedName("Plan")
    val plan: PlanResponse?
)
