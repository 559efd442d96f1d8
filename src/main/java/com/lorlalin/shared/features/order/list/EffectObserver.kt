/*
 * Turns each observed value into an order-list effect and, unless it is null, hands it to the
 * router with the screen's output callback.
 */
package com.lorlalin.shared.features.order.list

import androidx.lifecycle.Observer
import app.wiring.Binder

class EffectObserver<T>(
    private val store: (T) -> OrderListContract.OrderListEffect?,
    private val router: Binder,
    private val screen: MenuItemListController
) : Observer<T> {

    override fun onChanged(value: T) {
        // A null mapping means this value produces no effect.
        val effect = store(value) ?: return
        val sender = screen.flowListener.listOutput
        router.sendOutput(effect, sender)
    }

}
