/*
 * Handles the map's camera-move-started Binder call by reading one int reason and logging what it
 * means. For reasons 1 (gesture) and 3 (app camera move), it sets the view's pendingBoundsCheck,
 * so the camera-idle stub reports fresh bounds once movement stops. Reason 2 (tap) is only logged,
 * and any other value does nothing beyond the reply.
 */
package app.maps.remote

import android.os.Parcel
import app.callbacks2.MultiCallback
import app.logging.Logger
import app.maps.holder.CameraMoveHolder
import app.remote.ParcelUtils
import app.remote.RemoteStub
import com.lorlalin.shared.features.location.pickup.views.map.LocationsMapViewImpl

abstract class OnCameraMoveStartedListenerStub :
    RemoteStub(DESCRIPTOR)
{
    companion object {
        private const val DESCRIPTOR = "com.google.android.gms.maps.internal.IOnCameraMoveStartedListener"
        const val TRANSACTION_onCameraMoveStarted: Int = 1
    }

    final override fun onTransact(code: Int, data: Parcel, reply: Parcel): Boolean {
        if (code == TRANSACTION_onCameraMoveStarted) {
            val reason = data.readInt()
            ParcelUtils.enforceNoDataAvail(data)
            // The holder's callback must be a MultiCallback whose target is a
            // LocationsMapViewImpl, or the cast throws.
            val view = (this as CameraMoveHolder).callback.let { (it as MultiCallback).target } as LocationsMapViewImpl
            val logger = Logger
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
            // Every matched transaction ends with an empty success reply; other codes return false
            // without touching reply.
            reply.writeNoException()
            return true
        }
        return false
    }
}
