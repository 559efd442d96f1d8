package app.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Rewards may be null rather than empty; check before iterating.
 */
data class PromotionTriggerResponse(
    @field:b_2("Id") val id: Int? = null,
    @field:b_2("ThresholdType") val thresholdType: String? = null,
    @field:b_2("Step") val step: Int? = null,
    @field:b_2("ThresholdValue") val thresholdValue: Int? = null,
    @field:b_2("Progress") val progress: PunchCardProgressResponse? = null,
    @field:b_2("Rewards") val rewards: List<PromotionRewardResponse>? = null
)
