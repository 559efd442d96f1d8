package app.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Every field may be null. Only defaultCardFlag defaults to false, so an unset flag reads as not
 * default rather than unknown. Amounts come both plain and in points.
 */
data class PaymentBalanceResponse(
    @b_2("CardId")
    val cardId: Int? = null,

    @b_2("CardType")
    val cardType: String? = null,

    @b_2("CardNumber")
    val cardNumber: String? = null,

    @b_2("CardName")
    val cardName: String? = null,

    @b_2("CardExternalId")
    val cardExternalId: String? = null,

    @b_2("CardExpirationDate")
    val cardExpirationDate: String? = null,

    @b_2("DefaultCardFlag")
    val defaultCardFlag: Boolean? = false,

    @b_2("TotalAmount")
    val totalAmount: Double? = null,

    @b_2("TotalAvailableAmount")
    val totalAvailableAmount: Double? = null,

    @b_2("TotalAmountInPoints")
    val totalAmountInPoints: Double? = null,

    @b_2("TotalAvailableAmountInPoints")
    val totalAvailableAmountInPoints: Double? = null,

    @b_2("Plan")
    val plan: PlanResponse? = null
)
