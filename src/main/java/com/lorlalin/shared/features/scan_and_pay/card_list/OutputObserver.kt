/*
 * Same routing as ControllerOutputObserver: a non-null ScanAndPayController.Output from converter
 * goes to handler.sendOutput with controller.listener.output, while null results are skipped.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import androidx.lifecycle.Observer
import app.wiring.Binder

class OutputObserver<T>(
    private val converter: (T) -> ScanAndPayController.Output?,
    private val handler: Binder,
    private val controller: ScanAndPayControllerImpl,
) : Observer<T> {
    override fun onChanged(value: T) {
        converter.invoke(value)?.let {
            handler.sendOutput(it, controller.listener.output)
        }
    }
}
