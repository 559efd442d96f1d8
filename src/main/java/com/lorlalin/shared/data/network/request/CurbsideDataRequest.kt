package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Every field is nullable and defaults to null, so an instance can be built with no arguments.
 */
data class CurbsideDataRequest(
    @JsonKey("Id")
    val id: Int? = null,
    @JsonKey("VehiclePlate")
    val vehiclePlate: String? = null,
    @JsonKey("VehicleMake")
    val vehicleMake: String? = null,
    @JsonKey("OtherDetails")
    val otherDetails: String? = null,
)
