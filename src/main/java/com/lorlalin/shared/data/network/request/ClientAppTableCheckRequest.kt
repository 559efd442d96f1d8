/*
 * Gson request body carrying only the table check code string.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class ClientAppTableCheckRequest(
    @SerializedName("TableCheckCode")
    val tableCheckCode: String
)
