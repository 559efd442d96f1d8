/*
 * Passes each observed value through the factory to get a change-location state and has the binder
 * render it on the view; a null state renders nothing.
 */
package com.lorlalin.shared.features.order.list

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.order.list.view.ChangeLocationView

class ChangeLocationViewObserver<T>(
    val factory: (T) -> Any?,
    val binder: Binder,
    val view: ChangeLocationView
) : Observer<T> {
    override fun onChanged(value: T) {
        val viewEvent = factory(value) as ChangeLocationView.ChangeLocationState? ?: return
        binder.renderModel(viewEvent, view)
    }
}
