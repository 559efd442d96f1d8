package com.lorlalin.shared.util

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 *
 * This LiveData only calls the observer if there's an explicit call to setValue().
 *
 * Note that only one observer is going to be notified of changes.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * Set by every setValue and cleared by the first wrapper callback that sees it, so each value
     * is delivered at most once.
     */
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        // This only logs a warning. The second observer is still added, but whichever wrapper runs
        // first clears the flag and the others skip.
        if (hasActiveObservers()) {
            Timber.apply {
                tag("SingleLiveEvent")
                w("Multiple observers registered but only one will be notified of changes.")
            }
        }

        // Deliver only values that were set since the last delivery
        super.observe(owner, Observer { t: T ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // The flag must be set before super.setValue dispatches, or the wrapper would read false
        // and drop the value.
        pending.set(true)
        super.setValue(t)
    }

    companion object {
        const val DEFAULT_VERSION = 0
    }
}
