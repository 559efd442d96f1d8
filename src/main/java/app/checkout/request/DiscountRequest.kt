package app.checkout.request

import com.lorlalin.shared.data.network.model.DiscountType
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Serialized with capitalized keys; only Id, Type and Value may be null.
 */
data class DiscountRequest(
    @JsonKey("Id") val id: Int?,
    @JsonKey("Type") val type: DiscountType?,
    @JsonKey("ExternalId") val externalId: String,
    @JsonKey("Amount") val amount: Double,
    @JsonKey("Value") val value: Double?
)
