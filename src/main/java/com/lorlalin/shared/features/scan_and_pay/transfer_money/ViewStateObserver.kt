/*
 * Maps each observed value to a presenter output and, if the result is not null, sends it through
 * the binder to the output of the presenter's dialog callbacks; a null mapping sends nothing.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import androidx.lifecycle.Observer
import app.wiring.Binder

class ViewStateObserver<T>(private val mapper: (T) -> TransferMoneyPresenter.TransferMoneyOutput?, private val eventHandler: Binder, private val controller: TransferMoneyPresenterImpl): Observer<T> {
    override fun onChanged(value: T) {
        mapper(value)?.let {
            eventHandler.sendOutput(it, controller.dialogCallbacks.output)
        }
    }
}
