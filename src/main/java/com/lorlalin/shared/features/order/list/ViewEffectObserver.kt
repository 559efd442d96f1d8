/*
 * Turns each observed value into an OrderListModel and lets the router render it on the given
 * OrderListView.
 */
package com.lorlalin.shared.features.order.list

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.order.list.view.OrderListView

class ViewEffectObserver<T>(
    private val store: (T) -> OrderListView.OrderListModel?,
    private val router: Binder,
    private val view: OrderListView
) : Observer<T> {

    override fun onChanged(value: T) {
        // Null leaves the view unchanged.
        val model = store(value) ?: return
        router.renderModel(model, view)
    }
}
