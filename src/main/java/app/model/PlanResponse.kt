/*
 * Gson model of a plan with its id, name, type and flags; every field is nullable and stays null
 * when its key is missing.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class PlanResponse(
    @SerializedName("Id") var id: String? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("TaxExempt") var taxExempt: Boolean? = null,
    @SerializedName("Type") var type: String? = null,
    @SerializedName("RequireRecalculateFlag") var requireRecalculateFlag: Boolean? = null,
    @SerializedName("ExternalPlanId") var externalPlanId: String? = null,
    @SerializedName("StackableType") var stackableType: String? = null
)
