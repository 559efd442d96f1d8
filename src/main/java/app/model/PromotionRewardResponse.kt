/*
 * Describes one promotion reward as read from JSON, with every field optional.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and any key
 * missing from the JSON leaves its field null.
 */
data class PromotionRewardResponse(
    @field:SerializedName("Id")  val id: Int? = null,
    @field:SerializedName("Type") val type: String? = null,
    @field:SerializedName("Value") val value: String? = null,
    @field:SerializedName("ValueIsAmount") val valueIsAmount: Boolean? = null,
    @field:SerializedName("Label") val label: String? = null,
    @field:SerializedName("ImageUrl") val imageUrl: String? = null,
    @field:SerializedName("PointsValue") val pointsValue: Double? = null,
    @field:SerializedName("Qty") val quantity: Int? = null,
)
