/*
 * Drops the first change if the LiveData held a non-null value at construction, as LiveData
 * replays that value on observe; later changes reach the delegate.
 */
package com.lorlalin.shared.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class SkipInitialObserver<T>(
    liveData: LiveData<*>,
    observer: Observer<in T>
) : Observer<T> {
    private var skipNext = liveData.value != null
    private val delegate = observer

    override fun onChanged(value: T) {
        if (skipNext) {
            skipNext = false
            return
        }
        delegate.onChanged(value)
    }
}
