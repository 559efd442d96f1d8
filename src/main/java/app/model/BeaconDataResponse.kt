/*
 * Gson fills one beacon record from capitalized JSON keys: id, major, minor, name, restaurant id
 * and UUID string.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class BeaconDataResponse(
    @SerializedName("Id")
    val id: Int,
    @SerializedName("Major")
    val major: Int,
    @SerializedName("Minor")
    val minor: Int,
    @SerializedName("Name")
    val name: String,
    @SerializedName("RestaurantId")
    val restaurantId: Int,
    @SerializedName("UuId")
    val uuId: String
)
