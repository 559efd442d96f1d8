/*
 * Passes each observed value through the factory to get a toolbar model and has the binder render
 * it on the menu toolbar view; a null model skips rendering.
 */
package com.lorlalin.shared.features.order.list

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.order.list.view.ToolbarMenuListView as MenuToolbarView

class ViewModelChangeObserver<T>(
    val factory: (T) -> Any?,
    val binder: Binder,
    val view: MenuToolbarView
) : Observer<T> {
    override fun onChanged(value: T) {
        val storeState = factory(value) as MenuToolbarView.Model? ?: return
        binder.renderModel(storeState, view)
    }
}
