package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * All fields default to null, so any subset may be present.
 */
data class LocationLocalizationResponse(
    @JsonKey("NewsText")
    val newsText: String? = null,
    @JsonKey("Name")
    val name: String? = null,
    @JsonKey("AboutMessage")
    val aboutMessage: String? = null
)
