/*
 * Lets a lifecycle owner register an observer for emitted events.
 */
package app.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

public interface EventObserver<Event> {
    public fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<Event>)
}
