/*
 * Runs a supplied callback whenever the observed lifecycle dispatches ON_DESTROY, using
 * annotation-based LifecycleObserver dispatch.
 */
package com.lorlalin.shared.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

internal class DoOnDestroyObserver(private val action: () -> Unit) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun removeSubscribers() = action()
}
