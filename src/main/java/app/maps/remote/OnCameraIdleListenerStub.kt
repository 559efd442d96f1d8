/*
 * Handles the map's camera-idle Binder call. When the view has a pending bounds check, it reads
 * the visible region and hands its bounds to the view's boundsCallback. That flag is set by the
 * camera-move-started stub for gestures and app moves, so bounds are reported once after each such
 * move settles. The stub must also be a CameraIdleHolder whose callback is a CameraIdleState, or
 * the casts throw.
 */
package app.maps.remote

import android.os.Parcel
import android.os.RemoteException
import app.logging.Logger
import app.maps.holder.CameraIdleHolder
import app.maps.holder.MapDelegate
import app.remote.RemoteStub
import app.state.CameraIdleState
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.gms.maps.model.VisibleRegion
import com.lorlalin.shared.features.location.pickup.views.map.LocationsMapViewImpl

abstract class OnCameraIdleListenerStub :
    RemoteStub(DESCRIPTOR)
{
    companion object {
        private const val DESCRIPTOR = "com.google.android.gms.maps.internal.IOnCameraIdleListener"
        const val TRANSACTION_onCameraIdle: Int = 1
    }

    final override fun onTransact(code: Int, data: Parcel, reply: Parcel): Boolean {
        if (code == TRANSACTION_onCameraIdle) {
            val state = (this as CameraIdleHolder).callback as CameraIdleState
            val view = state.owner as LocationsMapViewImpl
            val delegate = state.map as MapDelegate
            val logger = Logger
            logger.forest.debug("onCameraIdle()")
            if (view.pendingBoundsCheck) {
                // The flag is cleared before the query, so later idle calls without a new move
                // skip it.
                view.pendingBoundsCheck = false
                val visible: VisibleRegion = try {
                    (delegate.getProjection().remote as ProjectionDelegate).getVisibleRegion()
                } catch (e: RemoteException) {
                    // The checked RemoteException is rethrown unchecked as RuntimeRemoteException.
                    throw RuntimeRemoteException(e)
                }
                val bounds = visible.latLngBounds
                view.boundsCallback?.invoke(bounds)
            }
            reply.writeNoException()
            return true
        }
        return false
    }
}
