package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Missing keys give empty strings, though an explicit null is still allowed.
 */
data class LocalizationResponse(
    @JsonKey("Name") val name: String? = "",
    @JsonKey("Description") val description: String? = "",
)
