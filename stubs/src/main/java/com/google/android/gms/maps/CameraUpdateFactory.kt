// Stand-in for the Maps SDK's (play-services-maps) camera updates: each one says where the stand-in map's camera goes.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.ln
import kotlin.math.max

class CameraUpdate internal constructor(internal val move: (CameraPosition) -> CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLng(latLng: LatLng) = CameraUpdate { CameraPosition(latLng, it.zoom) }

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate { CameraPosition(latLng, zoom) }

    /** The box's centre, at the closest zoom whose view (see Projection) holds the whole box; the padding is not drawn. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate {
        val lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude + 360) % 360
        val latSpan = bounds.northeast.latitude - bounds.southwest.latitude
        val zoom = (ln(360 / max(max(lngSpan, latSpan), 1e-6)) / ln(2.0)).coerceIn(0.0, 21.0)
        val centre = LatLng(bounds.southwest.latitude + latSpan / 2, (bounds.southwest.longitude + lngSpan / 2 + 540) % 360 - 180)
        CameraPosition(centre, zoom.toFloat())
    }
}
