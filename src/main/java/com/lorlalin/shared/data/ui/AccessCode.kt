package com.lorlalin.shared.data.ui

import com.google.gson.annotations.SerializedName as b_2

/**
 * Neither property has a default, so every construction must supply both.
 */
data class AccessCode (
    @b_2("Id")
    val id: Int,
    @b_2("AccessCode")
    val code: String
)
