package com.lorlalin.shared.features.order.list

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.order.list.view.MenuToolbarView

class ViewModelChangeObserver<T>(
    val factory: (Any?) -> Any?,
    val binder: Binder,
    val view: MenuToolbarView
) : Observer<T> {
    override fun onChanged(value: T) {
        // A null from factory skips rendering; any other result must be a toolbar ScreenState or
        // the cast throws.
        val storeState = factory(value) as MenuToolbarView.ScreenState? ?: return
        binder.renderModel(storeState, view)
    }
}
