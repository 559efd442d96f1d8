/*
 * Receives lifecycle events from any owner it is registered with and routes them through one when
 * over every event. Each branch is empty, so no event changes state.
 */
package com.lorlalin.shared.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class InputModeLifecycleHelper : LifecycleEventObserver {
    enum class Mode {
        ADJUST_RESIZE,
        ADJUST_PAN,
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // The when names each Lifecycle.Event constant with no else branch, so it stays
        // exhaustive.
        when (event) {
            Lifecycle.Event.ON_RESUME -> {}
            Lifecycle.Event.ON_PAUSE -> {}
            Lifecycle.Event.ON_CREATE -> {}
            Lifecycle.Event.ON_START -> {}
            Lifecycle.Event.ON_STOP -> {}
            Lifecycle.Event.ON_DESTROY -> {}
            Lifecycle.Event.ON_ANY -> {}
        }
    }
}
