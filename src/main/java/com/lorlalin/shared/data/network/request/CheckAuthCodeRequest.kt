/*
 * Gson request body pairing a phone number with the authorization code to check.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class CheckAuthCodeRequest (
    @SerializedName("PhoneNumber") val phone: String,
    @SerializedName("Code") val code: String
)
