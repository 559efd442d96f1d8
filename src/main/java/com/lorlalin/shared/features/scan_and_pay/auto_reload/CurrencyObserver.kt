/*
 * Maps each observed value, such as a store effect, to an output. Non-null outputs go through the
 * binder to the dialog output.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload

import androidx.lifecycle.Observer
import app.wiring.Binder

class CurrencyObserver<T>(val mapper: (T) -> AutoReloadView.AutoReloadOutput?, val handler: Binder, val controller: AutoReloadController): Observer<T> {
    override fun onChanged(t: T) {
        mapper(t)?.let {
            handler.sendOutput(
                it,
                controller.dialogController.output
            )
        }
    }
}
