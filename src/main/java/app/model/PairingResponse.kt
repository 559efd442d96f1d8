package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Both ids default to null, so either may be absent.
 */
data class PairingResponse(
    @JsonKey("MenuItemId")
    val menuItemId: Int? = null,
    @JsonKey("MenuItemGroupId")
    val menuItemGroupId: Int? = null
)
