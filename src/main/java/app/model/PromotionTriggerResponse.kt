/*
 * Maps one promotion trigger from JSON, nesting its punch card progress and its list of rewards.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * All defaults are null, so an empty JSON object yields a trigger with every field null.
 */
data class PromotionTriggerResponse(
    @field:SerializedName("Id") val id: Int? = null,
    @field:SerializedName("ThresholdType") val thresholdType: String? = null,
    @field:SerializedName("Step") val step: Int? = null,
    @field:SerializedName("ThresholdValue") val thresholdValue: Int? = null,
    @field:SerializedName("Progress") val progress: PunchCardProgressResponse? = null,
    @field:SerializedName("Rewards") val rewards: List<PromotionRewardResponse>? = null
)
