/*
 * Lists the stacking kinds a plan may carry; PlanMapper matches these names case-insensitively.
 */
package com.lorlalin.shared.data.network.model

enum class StackableType {
    OnePerPlan,
    OnePerProgram,
    MultiplePerPlan;

    companion object
}
