package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

/**
 * Preferences may be null, which is distinct from an empty list.
 */
class PreferencesRequest(
    @b_2("Preferences") val preferences: List<AllergyPreferenceRequest>?,
)
