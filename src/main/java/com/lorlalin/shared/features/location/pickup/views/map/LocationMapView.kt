/*
 * Declares the contract between the map view and its controller. Ongoing state arrives as
 * MapViewState, and one-off commands come through input as MapViewEvent. The view reports back
 * through output with ControllerEvent.
 */
package com.lorlalin.shared.features.location.pickup.views.map

import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.lorlalin.shared.data.ui.Direction
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.Mode
import com.lorlalin.shared.features.location.BoundModifier
import com.lorlalin.shared.util.SingleEventLiveData
import app.viewmodel.ViewModelContract
import locationselect.LocationSelectContract.HighlightedLocation
import locationselect.LocationSelectContract.RecentreIcon

interface LocationMapView :
    ViewModelContract<LocationMapView.MapViewState, LocationMapView.ControllerEvent> {

    val input: (MapViewEvent) -> Unit

    val output: SingleEventLiveData<ControllerEvent>

    fun attachMap(fragmentManager: FragmentManager)

    /**
     * Only locations and isMapReady are required. Bounds modifier, customer position, highlight
     * and recentre icon may each be absent.
     */
    data class MapViewState(
        val locations: List<Location>,
        val boundModifier: BoundModifier?,
        val customerPosition: LatLng?,
        val isMapReady: Boolean,
        val highLightedLocation: HighlightedLocation?,
        val reCentreIcon: RecentreIcon?
    )

    sealed class MapViewEvent {
        data class MoveMapInputEvent(
            val to: LatLng,
            val zoom: Float?
        ) : MapViewEvent()

        data class ShowDirectionInputEvent(val direction: Direction) : MapViewEvent()
        data class ZoomMapToBoundsInputEvent(val bounds: LatLngBounds) : MapViewEvent()

        // The flag defaults to false, so senders may omit whether a denial happened before.
        data class OnPermissionDeniedEvent(val wasDenyPermissionPreviouslyCalled: Boolean = false) :
            MapViewEvent()

        object ClearEvent: MapViewEvent()
    }

    /**
     * These are the events the view sends up. MapReadyCallback emits MapLoadedEvent once map setup
     * is complete.
     */
    sealed class ControllerEvent {
        object ResetMapEvent : ControllerEvent()
        data class SelectLocationOnMapEvent(val location: Location) : ControllerEvent()
        data class DirectionEvent(val destination: LatLng, val mode: Mode) : ControllerEvent()
        data class BoundModifierEvent(val latLngBounds: LatLngBounds) : ControllerEvent()
        object MapLoadedEvent : ControllerEvent()

    }
}
