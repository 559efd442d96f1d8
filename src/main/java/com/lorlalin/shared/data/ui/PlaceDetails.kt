/*
 * Holds a resolved address. placeId and fullAddress default to null, the other text parts to an
 * empty string, and both coordinates to 0.0.
 */
package com.lorlalin.shared.data.ui

data class PlaceDetails(
    val placeId: String? = null,
    val fullAddress: String? = null,
    val street: String? = "",
    val streetNumber: String? = "",
    val apartmentNumber: String? = "",
    val postalCode: String? = "",
    val country: String? = "",
    val province: String? = "",
    val city: String? = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val countryCode: String? = "",
    val provinceCode: String? = ""

)
