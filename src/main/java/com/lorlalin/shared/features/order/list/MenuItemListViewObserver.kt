/*
 * Passes each observed value through the factory to get a scroll event and has the binder send it
 * to the list view's input; null results are dropped.
 */
package com.lorlalin.shared.features.order.list

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.order.list.view.OrderListView

class MenuItemListViewObserver<T>(
    val factory: (T) -> Any?,
    val binder: Binder,
    val view: OrderListView
) : Observer<T> {
    override fun onChanged(value: T) {
        val scrollEvent = factory(value) as OrderListView.ScrollEvent? ?: return
        binder.sendOutput(scrollEvent, view.input)
    }
}
