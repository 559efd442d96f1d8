/*
 * Passes each observed value through the factory to get a store event and dispatches it to the
 * controller's store via the binder; a null event is skipped.
 */
package com.lorlalin.shared.features.order.list

import androidx.lifecycle.Observer
import app.wiring.Binder

class StoreStateObserver<T>(
    val factory: (T) -> Any?,
    val binder: Binder,
    val controller: MenuItemListController
) : Observer<T> {
    override fun onChanged(value: T) {
        val event = factory(value) as OrderListContract2.Event? ?: return
        binder.dispatchEvent(event, controller.store)
    }
}
