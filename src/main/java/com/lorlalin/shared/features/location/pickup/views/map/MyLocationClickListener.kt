package com.lorlalin.shared.features.location.pickup.views.map

import android.view.View
import com.google.android.gms.maps.model.LatLng

/**
 * The map's my-location button (moved as written from the merged brands.ClickDispatcher, kind 19).
 */
class MyLocationClickListener(val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        val impl = target as LocationsMapViewImpl
        val map = impl.googleMap
        // The event goes out even when googleMap is null, so every tap is reported whether
        // or not the camera moves.
        impl.dispatchEvent(LocationMapView.ControllerEvent.ResetMapEvent)
        // myLocation is read only while the location layer is enabled. Otherwise the code
        // falls back to lastLatLng.
        val location = if (map != null && map.isMyLocationEnabled) map.myLocation else null
        // Center on the device location, or else on the last known position.
        if (map != null && (location != null || impl.lastLatLng != null)) {
            // A live device fix takes priority over lastLatLng.
            val latLng = if (location != null) {
                LatLng(location.latitude, location.longitude)
            } else {
                impl.lastLatLng ?: return
            }
            with(impl) { map.moveWithZoom(latLng) }
        }
    }
}
