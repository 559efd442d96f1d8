package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Fields are private, so callers supply them at construction but have no getter to read them back.
 */
data class CardAmountRequest(
    @JsonKey("PaymentCardProgramId")
    private val paymentCardProgramId: Int,
    @JsonKey("CardNumber")
    private val cardNumber: String
)
