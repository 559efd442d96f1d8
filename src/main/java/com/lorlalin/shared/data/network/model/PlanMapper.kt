/*
 * Builds a UI Plan from a network PlanResponse, copying most fields unchanged, turning a null name
 * into an empty string and a null recalculate flag into false, and taking the program id from the
 * caller's sequence argument.
 */
package com.lorlalin.shared.data.network.model

import com.lorlalin.shared.data.ui.Plan
import app.model.PlanResponse

object PlanMapper {
    /**
     * sequence comes from the caller, not from planResponse; it is the program id.
     */
    fun toPlan(planResponse: PlanResponse, sequence: Int?): Plan {
        val id = planResponse.id
        val name = planResponse.name ?: ""
        val taxExempt = planResponse.taxExempt
        val type = planResponse.type
        val requireRecalculateFlag = planResponse.requireRecalculateFlag ?: false
        val externalPlanId = planResponse.externalPlanId
        // Case-insensitive match against the enum constant names
        val stackableType = planResponse.stackableType.let { id ->
            StackableType.entries.firstOrNull { it.name.equals(id, ignoreCase = true) }
        }

        // The stackable name is resolved above: "oneperplan" becomes OnePerPlan, while a null or
        // unmatched name leaves stackableType null instead of failing.
        return Plan(
            id = id,
            name = name,
            taxExempt = taxExempt,
            type = type,
            requireRecalculateFlag = requireRecalculateFlag,
            externalPlanId = externalPlanId,
            stackableType = stackableType,
            programId = sequence
        )
    }
}
