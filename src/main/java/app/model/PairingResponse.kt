package app.model

import json.JsonKey

/**
 * Both ids default to null, so either may be absent.
 */
data class PairingResponse(
    @JsonKey("MenuItemId")
    val menuItemId: Int? = null,
    @JsonKey("MenuItemGroupId")
    val menuItemGroupId: Int? = null
)
