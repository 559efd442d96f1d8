/*
 * Gson fills these two fields from the JSON keys "Id" and "AccessCode".
 */
package com.lorlalin.shared.data.ui

import com.google.gson.annotations.SerializedName

data class AccessCode (
    @SerializedName("Id")
    val id: Int,
    @SerializedName("AccessCode")
    val code: String
)
