/*
 * Exposes whether the whole process is in the foreground or the background as a MutableStateFlow.
 * Impl registers itself with ProcessLifecycleOwner when constructed. It maps ON_START to
 * FOREGROUND and ON_STOP to BACKGROUND, and ignores every other event. The flow starts at
 * FOREGROUND. Since getState hands out the mutable flow, callers can also overwrite the value.
 */
package com.lorlalin.shared.data.dataSource.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.flow.MutableStateFlow

interface AppStateDataSource {

    fun getState(): MutableStateFlow<AppState>
    enum class AppState {
        FOREGROUND,
        BACKGROUND;
    }

    class Impl : AppStateDataSource, LifecycleEventObserver {
        private val state: MutableStateFlow<AppState> = MutableStateFlow(AppState.FOREGROUND)
        override fun getState(): MutableStateFlow<AppState> {
            return state
        }

        /**
         * A newly added observer is replayed events up to the current lifecycle state, so ON_START
         * arrives at once if the process is already started.
         */
        init {
            // Track the whole process going to foreground / background.
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }

        override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_START -> {
                    state.value = AppState.FOREGROUND
                }
                Lifecycle.Event.ON_STOP -> {
                    state.value = AppState.BACKGROUND
                }
                else -> Unit
            }
        }
    }

}
