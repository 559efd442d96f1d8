/*
 * Holds a menu as read by Gson from capitalized JSON keys; only the integer id is required, and
 * every other field is nullable, so a missing key leaves it null.
 */
package app.model

import com.lorlalin.shared.data.network.model.AvailabilityScheduleResponse
import com.google.gson.annotations.SerializedName

/**
 * The last update time stays a raw string and is never parsed here.
 */
data class MenuResponse(
    @SerializedName("Id") val id: Int,
    @SerializedName("Name") val name: String? = null,
    @SerializedName("LastUpdatedDatetime") val lastUpdatedDatetime: String? = null,
    @SerializedName("ImageUrl") val imageUrl: String? = null,
    @SerializedName("MenuItemGroups") val menuItemGroups: List<MenuItemGroupResponse>? = null,
    @SerializedName("AvailabilitySchedules") val availabilitySchedules: List<AvailabilityScheduleResponse>? = null,
    @SerializedName("IsDailySpecialMenu") val isDailySpecialMenu: Boolean? = null,
    @SerializedName("Sequence") val sequence: Int? = null
)
