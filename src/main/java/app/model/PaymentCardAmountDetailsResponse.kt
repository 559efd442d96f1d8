/*
 * Holds loyalty and gift figures read from JSON by Gson, as money amounts and as points.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so the class can be built with no arguments and each key missing
 * from the JSON stays null.
 */
data class PaymentCardAmountDetailsResponse(
    @SerializedName("LoyaltyPointsRedeemed")
    val loyaltyPointsRedeemed: Double? = null,
    @SerializedName("LoyaltyAmountAdded")
    val loyaltyAmountAdded: Double? = null,
    @SerializedName("LoyaltyPointsAdded")
    val loyaltyPointsAdded: Double? = null,
    @SerializedName("LoyaltyBalance")
    val loyaltyBalance: Double? = null,
    @SerializedName("LoyaltyBalanceInPoints")
    val loyaltyBalanceInPoints: Double? = null,
    @SerializedName("GiftBalance")
    val giftBalance: Double? = null

)
