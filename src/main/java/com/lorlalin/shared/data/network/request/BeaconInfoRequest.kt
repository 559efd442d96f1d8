package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

/**
 * Sent under the key "Uuid", while BeaconRequest spells it "UuId".
 */
data class BeaconInfoRequest(
    @b_2("Major") val major: Int,
    @b_2("Minor") val minor: Int,
    @b_2("Uuid") val uuId: String
)
