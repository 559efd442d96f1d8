/*
 * A lifecycle owner exposing an ActiveTracker under the savedStateRegistry property.
 */
package app.map.lifecycle

import androidx.lifecycle.LifecycleOwner

internal interface SavedStateOwner : LifecycleOwner {
    val savedStateRegistry: ActiveTracker
}
