package app.model

import com.lorlalin.shared.data.network.request.ItemAvailabilityEntityType
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Only isAvailable is public; the entity type and id are mapped but hidden.
 */
data class ItemAvailabilityCheckResponse(
    @JsonKey("EntityType")
    private val entityType: ItemAvailabilityEntityType,
    @JsonKey("EntityId")
    private val entityId: Int,
    @JsonKey("IsAvailable")
    val isAvailable: Boolean
)
