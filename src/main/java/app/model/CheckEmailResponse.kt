package app.model

import hb.JsonKey

/**
 * Exists is non-nullable, so callers can read it without a null check.
 */
data class CheckEmailResponse(
    @JsonKey("Exists")
    val exists: Boolean,
)
