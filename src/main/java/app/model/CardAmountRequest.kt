/*
 * Payload Gson writes as JSON; its two private fields are still serialized under the capitalized
 * keys.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class CardAmountRequest(
    @SerializedName("PaymentCardProgramId")
    private val paymentCardProgramId: Int,
    @SerializedName("CardNumber")
    private val cardNumber: String
)
