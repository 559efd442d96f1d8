/*
 * Observes values of any type and maps each one to an order-list event. When the mapper returns an
 * event rather than null, it is passed to the controller store's handleEvent.
 */
package com.lorlalin.shared.features.cpg

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.order.list.OrderListContract2

class MenuItemListObserver<T>(
    val mapper: (T) -> OrderListContract2.Event?,
    val controller: ScanItemContract.ScanItemControllerImpl,
) : Observer<T> {
    override fun onChanged(value: T) {
        mapper.invoke(value)?.let {
            controller.store.handleEvent(it)
        }
    }
}
