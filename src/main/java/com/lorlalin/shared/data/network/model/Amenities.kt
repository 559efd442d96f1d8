/*
 * Lists amenity kinds; without SerializedName, Gson matches JSON values to these exact constant
 * names.
 */
package com.lorlalin.shared.data.network.model

enum class Amenities {
    SCANTOPAY,
    ACCESSIBLE,
    SMOOTHIES,
    WIFI,
    PINKBERRY,
    DRIVETHRU,
    OPEN24H,
    BREAKFAST,
    DINEIN,
    COFFEE,
    CATERING,
    GRABANDGO,
    UNDEFINED
}
