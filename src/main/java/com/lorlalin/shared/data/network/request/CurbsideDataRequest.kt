/*
 * Holds an id with a vehicle plate, make and other details for Gson; every field is nullable and
 * defaults to null, so callers set only what they know.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class CurbsideDataRequest(
    @SerializedName("Id")
    val id: Int? = null,
    @SerializedName("VehiclePlate")
    val vehiclePlate: String? = null,
    @SerializedName("VehicleMake")
    val vehicleMake: String? = null,
    @SerializedName("OtherDetails")
    val otherDetails: String? = null,
)
