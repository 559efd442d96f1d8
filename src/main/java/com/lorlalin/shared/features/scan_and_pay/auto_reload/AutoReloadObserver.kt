/*
 * Observer that maps each observed value with mapper and dispatches any non-null event through the
 * Binder to the controller's store; values mapped to null are dropped.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload

import androidx.lifecycle.Observer
import app.wiring.Binder

class AutoReloadObserver<T>(private val mapper: (T) -> AutoReloadContract.AutoReloadEvent?,
                           private val dispatcher: Binder,
                           private val binding: AutoReloadController
) : Observer<T> {

    override fun onChanged(t: T) {

        mapper.invoke(t)?.let{ mappedInput->
            dispatcher.dispatchEvent(mappedInput, this.binding.store)
        }
    }
}
