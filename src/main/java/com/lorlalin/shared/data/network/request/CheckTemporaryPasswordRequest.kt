/*
 * Gson request body pairing an email with a temporary password to check.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class CheckTemporaryPasswordRequest(
    @SerializedName("Email")
    val email: String,
    @SerializedName("Password")
    val password: String
)
