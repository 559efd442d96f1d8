/*
 * Finishes map setup once the platform map is ready. It loads the marker bitmaps and the info
 * window layout into the map view, then stores the map and applies style and UI settings. Next it
 * wires the click, camera and info window listeners and replays any move requested before the map
 * was ready. Finally it announces MapLoadedEvent. Remote exceptions from map calls are rethrown as
 * the unchecked RuntimeRemoteException, while a styling failure is swallowed.
 */
package com.lorlalin.shared.features.location.pickup.views.map

import android.content.Context
import android.os.RemoteException
import android.view.LayoutInflater
import app.callbacks2.MultiCallback
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.lorlalin.orderon.R
import app.callback.CallbackHandler
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import maplisteners.MapViewListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

class MapReadyCallback(val locationsMapView: LocationsMapViewImpl, val context: Context) : OnMapReadyCallback {
    override fun onMapReady(googleMap: GoogleMap) {
        locationsMapView.apply {
            currentLocationIcon  = BitmapDescriptorFactory.fromResource(R.drawable.ic_user_position)
            defaultMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)
            selectedMarkerIcon  = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_big)
            // Inflated with the map view as parent only for layout params, because attachToRoot is
            // false. The info window adapter later fills this holder and returns its root.
            infoWindowHolder  =
                InfoWindowHolder(
                    LayoutInflater.from(this@MapReadyCallback.context).inflate(
                        R.layout.view_marker_info,
                        locationsMapView,
                        false
                    )
                )
            this.googleMap = googleMap
            // Map styling is optional; any failure is ignored.
            try {
                googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                        this@MapReadyCallback.context, R.raw.map_style
                    )
                )
            } catch (ex: Exception) {
            }
            // Indoor maps and the map toolbar are turned off. Each call sits in its own try so
            // that any RemoteException is rethrown unchecked.
            try {
                googleMap.isIndoorEnabled = false
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
            val uiSettings = try {
                googleMap.uiSettings
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
            try {
                uiSettings.isMapToolbarEnabled = false
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
            googleMap.showAllAmerica()

            this.googleMap?.apply {
                try {
                    setOnMapClickListener(CallbackHandler(3, this@MapReadyCallback.context, this@MapReadyCallback.locationsMapView))
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
                try {
                    setOnCameraIdleListener(MapViewListener(this@MapReadyCallback.locationsMapView, this))
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
                try {
                    setOnCameraMoveStartedListener(MultiCallback(10, this@MapReadyCallback.locationsMapView))
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
                // A move requested before the map existed is applied now at zoom 13, then cleared
                // so it runs only once.
                this@MapReadyCallback.locationsMapView.pendingMoveTarget?.let { target ->
                    moveWithZoom(target, 13f)
                    this@MapReadyCallback.locationsMapView.pendingMoveTarget = null
                }
                // Whatever currentPresenter holds becomes the map's info window adapter.
                val adapter = this@MapReadyCallback.locationsMapView.currentPresenter
                try {
                    setInfoWindowAdapter(adapter)
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
                try {
                    // Clicks on an info window go to the map view itself.
                    setOnInfoWindowClickListener(this@MapReadyCallback.locationsMapView)
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
                // This is emitted last, so the controller learns the map is loaded only after
                // every listener and any pending move are in place.
                this@MapReadyCallback.locationsMapView.emit(LocationMapView.ControllerEvent.MapLoadedEvent)
            }
        }
    }
}
