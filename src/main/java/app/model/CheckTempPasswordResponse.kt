package app.model

import com.google.gson.annotations.SerializedName as JsonKey

data class CheckTempPasswordResponse(
    @field:JsonKey("IsValid") var isValid: Boolean = false
)
