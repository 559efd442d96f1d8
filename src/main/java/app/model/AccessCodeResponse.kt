package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * "AccessCode" maps to code. Both fields are non-null and have no default.
 */
data class AccessCodeResponse(
    @JsonKey("Id") val id: Int,
    @JsonKey("AccessCode") val code: String,
)
