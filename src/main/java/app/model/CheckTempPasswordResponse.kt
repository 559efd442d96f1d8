package app.model

import json.JsonKey

data class CheckTempPasswordResponse(
    @field:JsonKey("IsValid") var isValid: Boolean = false
)
