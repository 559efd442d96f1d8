package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

/**
 * The table check code is required, and an empty string passes through unchanged.
 */
data class ClientAppTableCheckRequest(
    @b_2("TableCheckCode")
    val tableCheckCode: String
)
