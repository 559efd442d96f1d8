/*
 * Names one entity by type and integer id for an availability check, and neither value may be
 * null.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class ItemAvailabilityCheckRequest(
    @field:SerializedName("EntityType")
    private val entityType: ItemAvailabilityEntityType,
    @field:SerializedName("EntityId")
    private val entityId: Int,
)
