package app.model

import json.JsonKey

/**
 * Defaults to an empty list rather than null, so callers need no null check.
 */
data class ProfilePreferencesResponse(
    @JsonKey("Preferences")
    val preferences:List<AllergyPreferenceResponse> = emptyList()
)
