package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Exists is non-nullable, so callers can read it without a null check.
 */
data class CheckEmailResponse(
    @JsonKey("Exists")
    val exists: Boolean,
)
