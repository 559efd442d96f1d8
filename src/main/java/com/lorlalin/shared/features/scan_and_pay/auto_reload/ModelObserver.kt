/*
 * Maps each observed value to a model and, unless it is null, has the binder render it into the
 * given view.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload

import androidx.lifecycle.Observer
import app.wiring.Binder

class ModelObserver<T>(val mapper: (T) -> SetupAutoReloadView.AutoReloadModel?, val handler: Binder, val controller: SetupAutoReloadView): Observer<T> {
    override fun onChanged(t: T) {
        mapper(t)?.let {
            handler.renderModel(it, controller)
        }
    }
}
