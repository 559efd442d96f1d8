/*
 * Beacon identifier for a Gson request body, with the UUID sent under the JSON key "Uuid".
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class BeaconInfoRequest(
    @SerializedName("Major") val major: Int,
    @SerializedName("Minor") val minor: Int,
    @SerializedName("Uuid") val uuId: String
)
