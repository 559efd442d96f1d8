package app.model

import com.lorlalin.shared.data.network.model.AvailabilityScheduleResponse
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Only Id is required. Missing Sequence or IsDailySpecialMenu stay null, not 0 or false.
 */
data class MenuResponse(
    @JsonKey("Id") val id: Int,
    @JsonKey("Name") val name: String? = null,
    @JsonKey("LastUpdatedDatetime") val lastUpdatedDatetime: String? = null,
    @JsonKey("ImageUrl") val imageUrl: String? = null,
    @JsonKey("MenuItemGroups") val menuItemGroups: List<MenuItemGroupResponse>? = null,
    @JsonKey("AvailabilitySchedules") val availabilitySchedules: List<AvailabilityScheduleResponse>? = null,
    @JsonKey("IsDailySpecialMenu") val isDailySpecialMenu: Boolean? = null,
    @JsonKey("Sequence") val sequence: Int? = null
)
