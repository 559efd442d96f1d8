package app.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Every field defaults to null, so any subset may be given and each must be null-checked.
 */
data class PromotionRewardResponse(
    @field:b_2("Id")  val id: Int? = null,
    @field:b_2("Type") val type: String? = null,
    @field:b_2("Value") val value: String? = null,
    @field:b_2("ValueIsAmount") val valueIsAmount: Boolean? = null,
    @field:b_2("Label") val label: String? = null,
    @field:b_2("ImageUrl") val imageUrl: String? = null,
    @field:b_2("PointsValue") val pointsValue: Double? = null,
    @field:b_2("Qty") val quantity: Int? = null,
)
