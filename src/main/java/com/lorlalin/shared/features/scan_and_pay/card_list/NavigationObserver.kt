/*
 * Turns observed values into CardListContract events: a non-null result from converter is sent
 * through handler.dispatchEvent to controller.viewModel, and null results are dropped.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import androidx.lifecycle.Observer
import app.wiring.Binder

class NavigationObserver<T>(
    private val converter: (T) -> CardListContract.Event?,
    private val handler: Binder,
    private val controller: ScanAndPayControllerImpl,
) : Observer<T> {
    override fun onChanged(value: T) {

        converter.invoke(value)?.let {
            handler.dispatchEvent(it, controller.viewModel)
        }
    }
}
