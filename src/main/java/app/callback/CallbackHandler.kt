package app.callback

import android.content.Context
import android.os.RemoteException
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.lorlalin.shared.features.location.pickup.views.map.LocationsMapViewImpl
import com.lorlalin.shared.presentation.BaseActivity
import com.google.android.gms.maps.GoogleMap

/**
 * The merged callback class's one constructed kind: 3, the pickup map's click listener
 * (MapReadyCallback sets it). The kinds nothing constructs stand in CallbackHandlerUnselected.kt,
 * out of the build. `first` is the host context, `second` the map view.
 */
class CallbackHandler(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : GoogleMap.OnMapClickListener {
    override fun onMapClick(p: LatLng) {
        val context = first as Context
        val locationsMapViewImpl = second as LocationsMapViewImpl
        (context as? BaseActivity)?.hideKeyboard()
        // The polyline is removed from the map before its reference is dropped. Otherwise the line
        // would stay drawn with nothing left to remove it.
        if (locationsMapViewImpl.polyline != null) {
            try {
                locationsMapViewImpl.polyline!!.remove()
            } catch (e: RemoteException) {
                // The checked RemoteException is rethrown unchecked, so a map failure is not
                // silently swallowed.
                throw RuntimeRemoteException(e)
            }
        }
        // Route, selection and tap tracking are reset together, so the next tap starts from a
        // clean state with clickCount back at -1.
        locationsMapViewImpl.polyline = null
        locationsMapViewImpl.polylineOptions = null
        // De-select any selected marker
        if (locationsMapViewImpl.selectedMarker != null) {
            locationsMapViewImpl.selectedMarker!!.setIcon(locationsMapViewImpl.defaultMarkerIcon)
        }
        locationsMapViewImpl.selectedMarker = null
        locationsMapViewImpl.clickCount = -1
        locationsMapViewImpl.lastLatLng = null
    }
}
