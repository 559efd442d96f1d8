/*
 * Holds per-key text overrides for a location and is the value type of
 * LocationResponse.localization.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and any missing key
 * stays null.
 */
data class LocationLocalizationResponse(
    @SerializedName("NewsText")
    val newsText: String? = null,
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("AboutMessage")
    val aboutMessage: String? = null
)
