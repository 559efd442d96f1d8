/*
 * Sends one DeviceToken string, which Kotlin callers must always supply.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class RegisterTokenRequest(
    @SerializedName("DeviceToken")
    val deviceToken: String
)
