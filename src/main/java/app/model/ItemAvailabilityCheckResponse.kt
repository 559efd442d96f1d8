/*
 * Gson reads the availability answer for one entity from JSON.
 */
package app.model

import com.lorlalin.shared.data.network.request.ItemAvailabilityEntityType
import com.google.gson.annotations.SerializedName

/**
 * Only isAvailable is public; entity type and id stay private, seen from outside only through
 * toString and equals.
 */
data class ItemAvailabilityCheckResponse(
    @SerializedName("EntityType")
    private val entityType: ItemAvailabilityEntityType,
    @SerializedName("EntityId")
    private val entityId: Int,
    @SerializedName("IsAvailable")
    val isAvailable: Boolean
)
