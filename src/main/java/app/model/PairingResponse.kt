package app.model

import com.google.gson.annotations.SerializedName

/**
 * Gson maps optional menu item and group ids here; a missing key leaves its id null.
 */
data class PairingResponse(
    @SerializedName("MenuItemId")
    val menuItemId: Int? = null,
    @SerializedName("MenuItemGroupId")
    val menuItemGroupId: Int? = null
)
