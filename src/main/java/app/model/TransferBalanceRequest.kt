package app.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Both fields are required, with no defaults, and cannot be changed after creation.
 */
data class TransferBalanceRequest(
    @b_2("Amount") val amount: Double,
    @b_2("CardNumber") val cardNumber: String
)
