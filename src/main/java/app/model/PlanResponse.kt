package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Every field defaults to null, so a missing flag stays distinct from false.
 */
data class PlanResponse(
    @JsonKey("Id") var id: String? = null,
    @JsonKey("Name") var name: String? = null,
    @JsonKey("TaxExempt") var taxExempt: Boolean? = null,
    @JsonKey("Type") var type: String? = null,
    @JsonKey("RequireRecalculateFlag") var requireRecalculateFlag: Boolean? = null,
    @JsonKey("ExternalPlanId") var externalPlanId: String? = null,
    @JsonKey("StackableType") var stackableType: String? = null
)
