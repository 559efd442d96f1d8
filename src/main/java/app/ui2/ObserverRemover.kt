/*
 * A lifecycle observer that undoes a registration when its owner is destroyed. Kind 0 calls remove
 * on the first object with the second; any other kind detaches an observer from a back stack
 * entry's lifecycle.
 */
package app.ui2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry

class ObserverRemover(
    val type: Int,
    val primary: Any,
    val secondary: Any
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (type) {
            0 -> {
                // The casts throw ClassCastException if the constructor arguments do not match the
                // kind, even for events other than ON_DESTROY.
                primary as DateFormatter
                secondary as MenuItemDetailsEvent
                if (event == Lifecycle.Event.ON_DESTROY) primary.remove(secondary)
            }
            else -> {
                primary as NavBackStackEntry
                secondary as LifecycleEventObserver
                if (event == Lifecycle.Event.ON_DESTROY) {
                    primary.lifecycle.removeObserver(secondary)
                }
            }
        }
    }
}
