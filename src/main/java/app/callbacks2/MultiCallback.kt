package app.callbacks2

import app.logging.Logger
import com.google.android.gms.maps.GoogleMap
import com.lorlalin.shared.features.location.pickup.views.map.LocationsMapViewImpl

/**
 * The merged callback class's one constructed kind: 10, the pickup map's camera-move listener
 * (MapReadyCallback sets it; its body stood in the Maps SDK's binder stub copy,
 * app/maps/remote/OnCameraMoveStartedListenerStub). The kinds nothing constructs stand in
 * MultiCallbackUnselected.kt, out of the build.
 */
class MultiCallback(val kind: Int, val target: Any) : GoogleMap.OnCameraMoveStartedListener {

    override fun onCameraMoveStarted(reason: Int) {
        val view = target as LocationsMapViewImpl
        val logger = Logger
        // A gesture (1) or an app camera move (3) arms the bounds check that onCameraIdle
        // consumes. A tap (2) only logs. Any other value is ignored.
        when (reason) {
            1 -> {
                logger.forest.debug("The user gestured on the map.")
                view.pendingBoundsCheck = true
            }
            2 -> {
                logger.forest.debug("The user tapped something on the map.")
            }
            3 -> {
                logger.forest.debug("The app moved the camera.")
                view.pendingBoundsCheck = true
            }
        }
    }
}
