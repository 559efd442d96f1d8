package app.model

import json.JsonKey

/**
 * "AccessCode" maps to code. Both fields are non-null and have no default.
 */
data class AccessCodeResponse(
    @JsonKey("Id") val id: Int,
    @JsonKey("AccessCode") val code: String,
)
