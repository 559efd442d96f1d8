/*
 * Gson request body wrapping a nullable list of allergy preferences.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

class PreferencesRequest(
    @SerializedName("Preferences") val preferences: List<AllergyPreferenceRequest>?,
)
