/*
 * Forwards each confirm-location view event to the controller's store as the presenter-contract
 * event of the same name, one for one.
 */
package com.lorlalin.shared.features.location.confirm

import androidx.lifecycle.Observer

/**
 * Hands the confirm-location view's events to the store (moved as written from the merged
 * access_codes.list.SwitchingObserver, kind 9).
 */
internal class ConfirmLocationViewObserver(val target: Any?) : Observer<ConfirmLocationView.Event> {
    override fun onChanged(value: ConfirmLocationView.Event) {
        // The target is cast on every event, so a target that is not a
        // ConfirmLocationControllerImpl throws ClassCastException here.
        val controller = target as ConfirmLocationControllerImpl
        // Each branch only forwards its event, and all the handling happens in the store.
        when (value) {
            ConfirmLocationView.Event.ConfirmClicked -> {
                controller.store.handleEvent(
                    ConfirmLocationPresenterContract.Event.ConfirmClicked,
                )
            }
            ConfirmLocationView.Event.MapReady -> {
                controller.store.handleEvent(
                    ConfirmLocationPresenterContract.Event.MapReady,
                )
            }
            ConfirmLocationView.Event.FindClicked -> {
                controller.store.handleEvent(
                    ConfirmLocationPresenterContract.Event.FindClicked,
                )
            }
        }
    }
}
