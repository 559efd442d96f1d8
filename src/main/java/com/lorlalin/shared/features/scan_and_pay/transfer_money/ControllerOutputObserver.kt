/*
 * Works the same way as ControllerInputObserver: each value the mapper turns into a contract input
 * is dispatched through the binder to the presenter's store.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import androidx.lifecycle.Observer
import app.wiring.Binder

class ControllerOutputObserver<T>(private val mapper: (T) -> TransferMoneyContract.TransferMoneyInput?, private val eventHandler: Binder, private val controller: TransferMoneyPresenterImpl): Observer<T> {
    override fun onChanged(value: T) {
        // A null mapping skips the dispatch.
        mapper(value)?.let {
            eventHandler.dispatchEvent(it, controller.store)
        }
    }
}
