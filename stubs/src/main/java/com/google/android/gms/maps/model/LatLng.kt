// Stand-in for the Maps SDK's (play-services-maps) geometry values: a map view is a renderer, not rebuilt here.
// Plain values: a point, a box of two corners, a camera position and what the camera sees.
package com.google.android.gms.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

data class LatLngBounds(@JvmField val southwest: LatLng, @JvmField val northeast: LatLng) {
    /** A box whose west edge lies east of its east edge crosses the 180th meridian. */
    fun contains(point: LatLng): Boolean {
        val lng = point.longitude
        val inLng = if (southwest.longitude <= northeast.longitude) lng in southwest.longitude..northeast.longitude
            else lng >= southwest.longitude || lng <= northeast.longitude
        return inLng && point.latitude in southwest.latitude..northeast.latitude
    }
}

data class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)

class VisibleRegion(@JvmField val latLngBounds: LatLngBounds)
