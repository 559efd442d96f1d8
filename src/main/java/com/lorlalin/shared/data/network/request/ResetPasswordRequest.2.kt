package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * email has no default and is non-null, so it must be given at construction.
 */
data class ResetPasswordRequest(
    @JsonKey("Email")
    val email: String
)
