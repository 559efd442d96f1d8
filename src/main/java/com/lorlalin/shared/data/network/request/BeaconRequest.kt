/*
 * Same fields as BeaconInfoRequest, but Gson writes the UUID under the key "UuId" instead.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class BeaconRequest(
    @SerializedName("Major") val major: Int,
    @SerializedName("Minor") val minor: Int,
    @SerializedName("UuId") val uuId: String
)
