/*
 * Holds latitude and longitude values paired with a LatLng center.
 */
package com.lorlalin.shared.features.location

import com.google.android.gms.maps.model.LatLng

data class BoundModifier(
    val forLatitude: Double,
    val forLongitude: Double,
    val center: LatLng,
)
