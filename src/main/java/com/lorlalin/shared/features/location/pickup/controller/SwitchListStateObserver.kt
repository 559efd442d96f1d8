/*
 * Renders converted values onto the switch-list view; non-null converter results are cast to
 * SwitchListViewState and handed with the view to binder.renderModel, while null results skip
 * rendering.
 */
package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.location.pickup.views.switch_list.SwitchListView
import kotlin.Function1
import app.wiring.Binder

class SwitchListStateObserver<T>(
    private val converter: Function1<T, Any?>,
    private val binder: Binder,
    private val switchListView: SwitchListView
) : Observer<T> {
    override fun onChanged(state: T) {
        converter.invoke(state)?.let { converted ->
            binder.renderModel(converted as SwitchListView.SwitchListViewState, switchListView)
        }
    }
}
