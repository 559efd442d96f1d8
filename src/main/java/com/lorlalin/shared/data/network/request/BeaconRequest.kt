package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

/**
 * Same fields as BeaconInfoRequest, but the UUID key is spelled "UuId".
 */
data class BeaconRequest(
    @b_2("Major") val major: Int,
    @b_2("Minor") val minor: Int,
    @b_2("UuId") val uuId: String
)
