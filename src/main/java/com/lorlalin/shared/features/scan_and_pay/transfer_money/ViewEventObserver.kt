/*
 * Maps each observed value to a view model and, if the result is not null, has the binder render
 * it onto the view; a null mapping leaves the view unchanged.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import androidx.lifecycle.Observer
import app.wiring.Binder

class ViewEventObserver<T>(private val mapper: (T) -> TransferMoneyView.TransferMoneyModel?, private val eventHandler: Binder, private val view: TransferMoneyView): Observer<T> {
    override fun onChanged(value: T) {
        mapper(value)?.let {
            eventHandler.renderModel(it, view)
        }
    }
}
