/*
 * Passes each observed value through the factory to get an order-list effect and sends any
 * non-null one via the binder to the flow listener's list output.
 */
package com.lorlalin.shared.features.order.list

import androidx.lifecycle.Observer
import app.wiring.Binder

class TimeSlotChangeObserver<T>(
    val factory: (T) -> Any?,
    val binder: Binder,
    val controller: MenuItemListController
) : Observer<T> {
    override fun onChanged(value: T) {
        val effect = factory(value) as OrderListContract.OrderListEffect? ?: return
        binder.sendOutput(effect, controller.flowListener.listOutput)
    }
}
