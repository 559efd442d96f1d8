/*
 * Gson request body for one allergy preference, with capitalized JSON keys set by @SerializedName;
 * equality stays the generated check on all four fields.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class AllergyPreferenceRequest(
    @SerializedName("Code") val code: String,
    @SerializedName("AllergyId") val allergyId: Int,
    @SerializedName("Name") val name: String,
    @SerializedName("Value") val value: Boolean
) {
    // Hashing and printing start with allergyId, not with the constructor's first parameter.
    override fun hashCode(): Int {
        // Covers the same four fields as equals, so equal objects hash alike; Int overflow wraps
        // silently, and value adds 1 or 0 last.
        var result = allergyId * 31
        result = (result + code.hashCode()) * 31
        result = (result + name.hashCode()) * 31
        return result + if (value) 1 else 0
    }

    override fun toString(): String =
        "AllergyPreferenceRequest(allergyId=$allergyId, code=$code, name=$name, value=$value)"
}
