/*
 * Reacts to lifecycle events with one of two behaviours, chosen by kind when the observer is
 * built. For kind 0 the target is cast to ActiveTracker, and its isActive flag is true between
 * start and stop. For any other kind the target is cast to SharedDeliveryAddressMapSearchView, and
 * events go to its map view's lifecycle helper. Start and resume are passed to runOnCreated as
 * tasks, while pause, stop and destroy call the controller directly when one exists.
 */
package app.map.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.features.location.delivery.view.map_search.SharedDeliveryAddressMapSearchView
import controller.ControllerResumeTask
import controller.ControllerStartTask

class SwitchingLifecycleObserver(
    private val kind: Int,
    private val target: Any
) : LifecycleEventObserver {

    // kind 0 tracks an ActiveTracker; any other kind drives the map of a SharedDeliveryAddressMapSearchView
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        if (kind == 0) {
            // The plain cast throws ClassCastException if kind 0 is paired with a target that is
            // not an ActiveTracker.
            val tracker = target as ActiveTracker
            when (event) {
                Lifecycle.Event.ON_START -> tracker.isActive = true
                Lifecycle.Event.ON_STOP  -> tracker.isActive = false
                else -> Unit
            }
            // Returning here keeps the map-view cast below from running on a tracker target.
            return
        }

        val view = target as SharedDeliveryAddressMapSearchView
        val holder = view.viewHolder
        when (event) {
            Lifecycle.Event.ON_START -> {
                val helper = holder.mapView().lifecycleHelper
                // The helper is given to runOnCreated with a null first argument, wrapped in a
                // start task that also holds that helper.
                helper.runOnCreated(null, ControllerStartTask(helper))
            }
            Lifecycle.Event.ON_RESUME -> {
                val helper = holder.mapView().lifecycleHelper
                helper.runOnCreated(null, ControllerResumeTask(helper))
            }
            Lifecycle.Event.ON_PAUSE -> {
                val helper = holder.mapView().lifecycleHelper
                val controller = helper.controller
                // When no controller exists yet, dropPendingWork is called instead, with 5 for
                // pause, 4 for stop and 1 for destroy.
                if (controller != null) {
                    controller.onPause()
                } else {
                    helper.dropPendingWork(5)
                }
            }
            Lifecycle.Event.ON_STOP -> {
                val helper = holder.mapView().lifecycleHelper
                val controller = helper.controller
                if (controller != null) {
                    controller.onStop()
                } else {
                    helper.dropPendingWork(4)
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                val helper = holder.mapView().lifecycleHelper
                val controller = helper.controller
                if (controller != null) {
                    controller.onDestroy()
                } else {
                    helper.dropPendingWork(1)
                }
            }
            else -> Unit
        }
    }
}
