package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

data class AllergyPreferenceRequest(
    @b_2("Code") val code: String,
    @b_2("AllergyId") val allergyId: Int,
    @b_2("Name") val name: String,
    @b_2("Value") val value: Boolean
) {
    // Hashing and printing start with allergyId, not with the constructor's first parameter.
    override fun hashCode(): Int {
        // The generated equals compares all four fields, and this hash also uses all four.
        // Example: allergyId 2 makes result 62 before code's hash is added.
        var result = allergyId * 31
        result = (result + code.hashCode()) * 31
        result = (result + name.hashCode()) * 31
        return result + if (value) 1 else 0
    }

    override fun toString(): String =
        "AllergyPreferenceRequest(allergyId=$allergyId, code=$code, name=$name, value=$value)"
}
