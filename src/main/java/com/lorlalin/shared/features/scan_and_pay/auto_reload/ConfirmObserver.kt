package com.lorlalin.shared.features.scan_and_pay.auto_reload

import androidx.lifecycle.Observer
import app.wiring.Binder

/*
 * Forwards each mapped store event to the controller's store.
 */
class ConfirmObserver<T>(val mapper: (T) -> AutoReloadContract.AutoReloadEvent?, val handler: Binder, val controller: AutoReloadController): Observer<T> {
    override fun onChanged(t: T) {
        // A null from the mapper means this value has no store event, so nothing is dispatched.
        mapper(t)?.let {
            handler.dispatchEvent(it, controller.store)
        }
    }
}
