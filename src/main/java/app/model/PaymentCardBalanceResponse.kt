package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Amounts come in pairs, as a currency value and the same figure in points. Expiration date and
 * name are private and typed Any?, so any JSON shape is accepted.
 */
data class PaymentCardBalanceResponse(
    @JsonKey("CardExpirationDate")
    private val cardExpirationDate: Any?,
    @JsonKey("CardExternalId")
    val cardExternalId: String?,
    @JsonKey("CardId")
    val cardId: Int,
    @JsonKey("CardName")
    private val cardName: Any?,
    @JsonKey("CardNumber")
    val cardNumber: String,
    @JsonKey("CardType")
    val cardType: String,
    @JsonKey("CurrencyCode")
    val currencyCode: String,
    @JsonKey("DefaultCardFlag")
    val defaultCardFlag: Boolean,
    @JsonKey("TotalAmount")
    val totalAmount: Double,
    @JsonKey("TotalAmountInPoints")
    val totalAmountInPoints: Double,
    @JsonKey("TotalAvailableAmount")
    val totalAvailableAmount: Double,
    @JsonKey("TotalAvailableAmountInPoints")
    val totalAvailableAmountInPoints: Double,
    @JsonKey("Plan")
    val plan: PlanResponse?
)
