/*
 * Maps each observed value to an OrderListContract2 event and, when not null, dispatches it
 * through the router with the controller's store.
 */
package com.lorlalin.shared.features.order.list

import androidx.lifecycle.Observer
import app.wiring.Binder

class ScreenStateObserver<T>(
    private val store: (T) -> OrderListContract2.Event?,
    private val router: Binder,
    private val screen: MenuItemListController
) : Observer<T> {

    override fun onChanged(value: T) {
        val event = store(value) ?: return
        val screenState = screen.store
        router.dispatchEvent(event, screenState)
    }

}
