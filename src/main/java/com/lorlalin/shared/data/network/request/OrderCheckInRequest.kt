/*
 * Sends a check-in token under the key CheckInToken, and it cannot be null.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class OrderCheckInRequest(
    @field:SerializedName("CheckInToken")
    private val CheckInToken: String,
)
