/*
 * Describes one discount for a request body; Gson reads and writes each property under the
 * capitalized key set in its SerializedName annotation.
 */
package app.checkout.request

import com.lorlalin.shared.data.network.model.DiscountType
import com.google.gson.annotations.SerializedName

data class DiscountRequest(
    @SerializedName("Id") val id: Int?,
    @SerializedName("Type") val type: DiscountType?,
    @SerializedName("ExternalId") val externalId: String,
    @SerializedName("Amount") val amount: Double,
    @SerializedName("Value") val value: Double?
)
