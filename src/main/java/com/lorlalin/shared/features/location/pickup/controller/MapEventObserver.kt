/*
 * Renders converted values onto the map view: each non-null converter result is cast to
 * MapViewState and passed with the view to the binder's renderModel.
 */
package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.location.pickup.views.map.LocationMapView
import kotlin.Function1
import app.wiring.Binder

class MapEventObserver<T>(
    private val converter: Function1<T, Any?>,
    private val binder: Binder,
    private val mapView: LocationMapView
) : Observer<T> {
    override fun onChanged(event: T) {
        converter.invoke(event)?.let { converted ->
            binder.renderModel(converted as LocationMapView.MapViewState, mapView)
        }
    }
}
