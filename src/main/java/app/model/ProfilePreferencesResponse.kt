/*
 * Wraps the allergy preferences sent under the Preferences key.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * The default yields an empty list when the key is absent.
 */
data class ProfilePreferencesResponse(
    @SerializedName("Preferences")
    val preferences:List<AllergyPreferenceResponse> = emptyList()
)
