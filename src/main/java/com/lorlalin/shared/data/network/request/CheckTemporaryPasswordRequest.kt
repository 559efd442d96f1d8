package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

/**
 * Both fields are required non-null Strings, and no validation happens here.
 */
data class CheckTemporaryPasswordRequest(
    @b_2("Email")
    val email: String,
    @b_2("Password")
    val password: String
)
