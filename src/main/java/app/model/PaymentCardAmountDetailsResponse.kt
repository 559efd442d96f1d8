package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Every field defaults to null, so a key missing from the response reads as null, not zero.
 */
data class PaymentCardAmountDetailsResponse(
    @JsonKey("LoyaltyPointsRedeemed")
    val loyaltyPointsRedeemed: Double? = null,
    @JsonKey("LoyaltyAmountAdded")
    val loyaltyAmountAdded: Double? = null,
    @JsonKey("LoyaltyPointsAdded")
    val loyaltyPointsAdded: Double? = null,
    @JsonKey("LoyaltyBalance")
    val loyaltyBalance: Double? = null,
    @JsonKey("LoyaltyBalanceInPoints")
    val loyaltyBalanceInPoints: Double? = null,
    @JsonKey("GiftBalance")
    val giftBalance: Double? = null

)
