/*
 * Gson body holding a name and an email, both empty strings by default.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class Person(
    @SerializedName("Name")
    var name: String = "",
    @SerializedName("Email")
    var email: String = ""
)
