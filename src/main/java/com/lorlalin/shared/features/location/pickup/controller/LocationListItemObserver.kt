/*
 * Converts each observed value into a list-view state and has the presenter render that state onto
 * the held list view.
 */
package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationListView
import kotlin.Function1
import app.wiring.Binder

class LocationListItemObserver<T>(
    @JvmField val converter: Function1<T, LocationListView.LocationListViewState?>,
    @JvmField val presenter: Binder,
    @JvmField val listView: LocationListView,
) : Observer<T> {

    override fun onChanged(value: T) {
        // If the converter returns null, nothing is rendered for that value.
        converter(value)?.let { model ->
            presenter.renderModel(model, listView)
        }
    }
}
