/*
 * Passes each observed value through the factory to get an order-list effect and, when it is not
 * null, sends it through the binder to the flow listener's list output.
 */
package com.lorlalin.shared.features.order.list

import androidx.lifecycle.Observer
import app.wiring.Binder

class ChangeLocationObserver<T>(
    val factory: (T) -> Any?,
    val binder: Binder,
    val controller: MenuItemListController
) : Observer<T> {
    override fun onChanged(value: T) {
        when (val outputEvent = factory(value) as OrderListContract.OrderListEffect?) {
            else -> outputEvent?.let { binder.sendOutput(it, controller.flowListener.listOutput) }
        }
    }
}
