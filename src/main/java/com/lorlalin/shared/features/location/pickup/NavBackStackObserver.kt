/*
 * Lifecycle observer bound to a navigation back stack entry; command selects one of two jobs.
 * Command 0 watches for a favorite-location update that another screen left in the entry's saved
 * state, and forwards it once to the fragment's controller. Any other command removes the wrapped
 * observer from the entry when the lifecycle reports destroy.
 */
package com.lorlalin.shared.features.location.pickup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import com.lorlalin.shared.features.location.pickup.controller.LocationSelectController

// command 0 handles the favorite-location command for LocationSelectFragment,
// any other value detaches the wrapped observer when the entry is destroyed
class NavBackStackObserver(
    private val navBackStackEntry: NavBackStackEntry,
    private val observer: Any,
    private val command: Int
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        when (command) {
            0 -> {
                // The cast throws ClassCastException if command 0 is used with anything other than
                // a LocationSelectFragment.
                observer as LocationSelectFragment
                if (event == Lifecycle.Event.ON_RESUME) {
                    // This check runs on every resume, so the stored command stays in saved state
                    // and is read again each time.
                    if (navBackStackEntry.savedStateHandle.contains("ForceUpdateFavoriteLocationCommand")) {
                        navBackStackEntry.savedStateHandle.get<LocationDetailsDialogFragment.ForceUpdateFavoriteLocationCommand>("ForceUpdateFavoriteLocationCommand")
                            ?.let { data ->
                                if (data.isFavorite) { // to catch only "true" -> "false" command
                                    val updated = LocationDetailsDialogFragment.ForceUpdateFavoriteLocationCommand(
                                        freshLocation = data.freshLocation,
                                        isFavorite = false
                                    )
                                    // Storing the command back with isFavorite false makes it
                                    // one-shot: later resumes find false and skip the controller
                                    // update.
                                    navBackStackEntry.savedStateHandle.set(
                                        "ForceUpdateFavoriteLocationCommand",
                                        updated
                                    )
                                    observer.controller.input(
                                        LocationSelectController.Input.ForceUpdateFavoriteLocation(
                                            freshLocation = data.freshLocation
                                        )
                                    )
                                }
                            }
                    }
                }
            }

            else -> {
                // The cast throws if the wrapped object is not a LifecycleEventObserver.
                observer as LifecycleEventObserver
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The observer is removed from the back stack entry's lifecycle, which can
                    // differ from the source this observer is attached to.
                    navBackStackEntry.lifecycle.removeObserver(observer)
                }
            }
        }
    }

}
