/*
 * Converts each observed value into a list-view input event and passes it, along with the list
 * view's input, to the presenter.
 */
package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationListView
import kotlin.Function1
import app.wiring.Binder

class LocationListClickObserver<T>(
    @JvmField val converter: Function1<T, LocationListView.InputEvent?>,
    @JvmField val presenter: Binder,
    @JvmField val listView: LocationListView
) : Observer<T> {

    override fun onChanged(value: T) {
        // If the converter returns null, the value is dropped silently.
        converter(value)?.let { event ->
            presenter.sendOutput(event, listView.input)
        }
    }
}
