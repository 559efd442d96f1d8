/*
 * Gson request body carrying the single email address to check.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class CheckEmailRequest(
    @SerializedName("Email")
    val email: String,
)
