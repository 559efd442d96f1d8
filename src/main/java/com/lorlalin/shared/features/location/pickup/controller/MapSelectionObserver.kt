package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.location.pickup.views.map.LocationMapView
import functions.Converter
import wiring.Presenter

class MapSelectionObserver<T>(
    @JvmField val converter: Converter<T, LocationMapView.OnMapSelectionChanged?>,
    @JvmField val presenter: Presenter,
    @JvmField val mapView: LocationMapView,
) : Observer<T> {

    override fun onChanged(value: T) {
        // A null conversion drops the value, so only non-null events reach mapView.input; the
        // converter decides what passes.
        converter(value)?.let { event ->
            presenter.sendOutput(event, mapView.input)
        }
    }
}
