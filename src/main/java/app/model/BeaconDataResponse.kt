package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * All fields are non-nullable and bound to capitalised JSON keys.
 */
data class BeaconDataResponse(
    @JsonKey("Id")
    val id: Int,
    @JsonKey("Major")
    val major: Int,
    @JsonKey("Minor")
    val minor: Int,
    @JsonKey("Name")
    val name: String,
    @JsonKey("RestaurantId")
    val restaurantId: Int,
    @JsonKey("UuId")
    val uuId: String
)
