package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

/**
 * Both fields are required non-null Strings, but empty values are not rejected here.
 */
data class CheckAuthCodeRequest (
    @b_2("PhoneNumber") val phone: String,
    @b_2("Code") val code: String
)
