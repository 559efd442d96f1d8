/*
 * Every observer is wrapped in an ObserverWrapper with a pending flag. setValue raises the flag on
 * all wrappers before dispatch, and each wrapper forwards only while its flag is up, then lowers
 * it. A new wrapper starts unflagged, so a value already held at observe time is swallowed.
 */
package com.lorlalin.shared.util

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A `MutableLiveData` that delivers each value set via [setValue]
 * at most once to each of its observers.
 * A value that is already present when an observer registers
 * is not delivered to that observer.
 */
class SingleEventLiveData<T> : MutableLiveData<T>() {
    private val pendingObservers = mutableSetOf<ObserverWrapper<in T>>()

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = ObserverWrapper(observer)
        pendingObservers.add(wrapper)
        super.observe(owner, wrapper)
    }

    @MainThread
    override fun observeForever(observer: Observer<in T>) {
        val wrapper = ObserverWrapper(observer)
        pendingObservers.add(wrapper)
        super.observeForever(wrapper)
    }

    @MainThread
    override fun removeObserver(observer: Observer<in T>) {
        // Matches a wrapper passed directly, as LiveData does itself when a lifecycle owner is
        // destroyed; otherwise the loop below finds the first wrapper around the caller's
        // observer.
        if (pendingObservers.removeAll { it === observer }) {
            super.removeObserver(observer)
            return
        }

        val iterator = pendingObservers.iterator()
        while (iterator.hasNext()) {
            val wrappedObserver = iterator.next()
            if (wrappedObserver.observer == observer) {
                iterator.remove()
                super.removeObserver(wrappedObserver)
                break
            }
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        // postValue also ends in setValue on the main thread, so posted values are flagged too.
        pendingObservers.forEach { _observer ->
            _observer.pending = true
        }
        super.setValue(value)
    }

}

private class ObserverWrapper<T>(
    val observer: Observer<T>
): Observer<T> {
    var pending: Boolean = false

    override fun onChanged(
        value: T
    ) {
        if (pending) {
            pending = false
            this.observer.onChanged(value)
        }
    }
}
