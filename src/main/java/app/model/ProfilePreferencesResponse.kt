package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Defaults to an empty list rather than null, so callers need no null check.
 */
data class ProfilePreferencesResponse(
    @JsonKey("Preferences")
    val preferences:List<AllergyPreferenceResponse> = emptyList()
)
