/*
 * The factory maps each observed value to a store event; the binder dispatches any non-null event
 * to the controller's store, and a null one is skipped.
 */
package com.lorlalin.shared.features.order.list

import androidx.lifecycle.Observer
import app.wiring.Binder

class StoreStateObserverAlt<T>(
    val factory: (T) -> Any?,
    val binder: Binder,
    val controller: MenuItemListController,
) : Observer<T> {
    override fun onChanged(value: T) {
        val event = factory(value) as OrderListContract2.Event? ?: return
        binder.dispatchEvent(event, controller.store)
    }
}
