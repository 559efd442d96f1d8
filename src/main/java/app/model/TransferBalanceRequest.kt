/*
 * Gson request body pairing an amount with a card number under "Amount" and "CardNumber".
 */
package app.model

import com.google.gson.annotations.SerializedName

data class TransferBalanceRequest(
    @SerializedName("Amount") val amount: Double,
    @SerializedName("CardNumber") val cardNumber: String
)
