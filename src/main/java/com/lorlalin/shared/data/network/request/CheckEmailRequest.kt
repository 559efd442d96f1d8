package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

/**
 * Email is required and non-null, and this class does no format or emptiness check.
 */
data class CheckEmailRequest(
    @b_2("Email")
    val email: String,
)
