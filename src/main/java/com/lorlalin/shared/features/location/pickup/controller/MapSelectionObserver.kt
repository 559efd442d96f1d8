/*
 * Converts each observed value into a map-view event and passes it, along with the map view's
 * input, to the presenter.
 */
package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.location.pickup.views.map.LocationMapView
import kotlin.Function1
import app.wiring.Binder

class MapSelectionObserver<T>(
    @JvmField val converter: Function1<T, LocationMapView.MapViewEvent?>,
    @JvmField val presenter: Binder,
    @JvmField val mapView: LocationMapView,
) : Observer<T> {

    override fun onChanged(value: T) {
        // Values that convert to null are ignored.
        converter(value)?.let { event ->
            presenter.sendOutput(event, mapView.input)
        }
    }
}
