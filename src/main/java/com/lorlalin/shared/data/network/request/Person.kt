package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

/**
 * Both fields default to empty strings rather than null, so a no-argument Person is valid.
 */
data class Person(
    @b_2("Name")
    var name: String = "",
    @b_2("Email")
    var email: String = ""
)
