/*
 * Connects the camera permission screen's widgets to the shared scan-and-earn view model. bind
 * wires the toolbar and the PermissionView to the Listener: the toolbar yields Dismissed, and
 * Allow yields OnRequestPermission. Results come back through input, are held in a live data and,
 * while an owner observes it, are turned into view model events. bind must run before input has
 * any effect on the store.
 */
package com.lorlalin.shared.features.scan_and_earn.permission

import android.Manifest
import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.permissions.PermissionView
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnContract
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnViewModel
import com.lorlalin.shared.util.SingleEventLiveData

internal interface PermissionController {

    /**
     * Pushes a result into the live data; handling happens on the observer registered in bind, not
     * on the caller's stack.
     */
    val input: (Input) -> Unit

    fun bind(toolbar: ToolbarSimple?, view: PermissionView?, owner: LifecycleOwner)

    interface Listener {
        val onOutputChange: (Output) -> Unit
    }

    class Impl(private val listener: Listener,
               private val store: ScanAndEarnViewModel) : PermissionController {

        private val state = SingleEventLiveData<Input>()

        override val input: (Input) -> Unit = { state.setValue(it) }

        override fun bind(toolbar: ToolbarSimple?, view: PermissionView?, owner: LifecycleOwner) {
            // Clearing this owner's observers first means calling bind again with the same owner
            // does not handle each input twice.
            state.removeObservers(owner)
            state.observe(owner) {
                handleInput(it)
            }

            toolbar?.apply {
                setNavigationOnClickListener {
                    // Only reports Dismissed; what follows is left to the listener.
                    listener.onOutputChange(Output.Dismissed)
                }
            }

            view?.apply {
                // Only Allow leads to a permission request; every other view action is ignored.
                observe(owner) {
                    when (it) {
                        is PermissionView.Action.Allow -> {
                            // The permission is left as its camera default.
                            listener.onOutputChange(Output.OnRequestPermission())
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        /**
         * Request becomes RequestPermissionEvent, while Denied reports the camera permission as
         * not granted through PermissionStatusEvent.
         */
        private fun handleInput(input: Input) {
            when(input) {
                is Input.Request -> {
                    store.handleEvent(ScanAndEarnContract.Event.RequestPermissionEvent)
                }
                is Input.Denied -> {
                    store.handleEvent(ScanAndEarnContract.Event.PermissionStatusEvent(Manifest.permission.CAMERA, false))
                }
            }
        }
    }

    sealed class Input {
        object Request : Input()
        object Denied : Input()
    }

    sealed class Output {
        data class OnRequestPermission(val permission: String = Manifest.permission.CAMERA) : Output()
        object Dismissed : Output()
    }
}
