/*
 * Maps each observed value to a contract input and dispatches it through the binder to the
 * presenter's store.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import androidx.lifecycle.Observer
import app.wiring.Binder

class ControllerInputObserver<T>(private val mapper: (T) -> TransferMoneyContract.TransferMoneyInput?, private val eventHandler: Binder, private val controller: TransferMoneyPresenterImpl): Observer<T> {
    override fun onChanged(value: T) {
        // If the mapper returns null, the value is dropped and nothing is dispatched.
        mapper(value)?.let {
            eventHandler.dispatchEvent(it, controller.store)
        }
    }
}
