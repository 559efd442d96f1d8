package maplisteners

import com.google.android.gms.maps.GoogleMap
import com.lorlalin.shared.features.location.pickup.views.map.LocationsMapViewImpl
import timber.log.Timber

/**
 * The pickup map's camera-idle listener (MapReadyCallback sets it; its body stood in the Maps
 * SDK's binder stub copy, app/maps/remote/OnCameraIdleListenerStub): once a camera move has armed
 * the bounds check, the visible bounds go to the view's bounds callback.
 */
class MapViewListener(private val view: LocationsMapViewImpl, private val map: GoogleMap) :
    GoogleMap.OnCameraIdleListener {

    override fun onCameraIdle() {
        Timber.d("onCameraIdle()")
        // Cleared before the projection is read, so the callback runs at most once per armed move.
        if (view.pendingBoundsCheck) {
            view.pendingBoundsCheck = false
            view.boundsCallback(map.projection.visibleRegion.latLngBounds)
        }
    }
}
