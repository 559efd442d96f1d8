package app.model

import com.google.gson.annotations.SerializedName

/**
 * Model that represents a setting returned by the server
 */
data class SettingResponse(
    @SerializedName("Name") val name: String,
    @SerializedName("Value") val value: String
)
