/*
 * Finishes setting up the delivery-address map once Google Maps supplies it. It stores the map on
 * the view, applies the raw style and installs a click listener. It then builds the customer
 * marker icon and reports the location permission and location-services state as an event. The map
 * is stored first, so it is already set when the listener is attached.
 */
package com.lorlalin.shared.features.location.delivery.view.map_search

import android.Manifest
import android.os.RemoteException
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.lorlalin.orderon.R
import app.listeners.MultiCallbackAdapter

class MapReadyCallback(private val mapSearchView: SharedDeliveryAddressMapSearchView) :
    com.google.android.gms.maps.OnMapReadyCallback {
    override fun onMapReady(map: com.google.android.gms.maps.GoogleMap) {
        mapSearchView.map = map
        // Remote map failures are rethrown as runtime exceptions
        try {
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(mapSearchView.context, R.raw.map_style))
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            map.setOnMapClickListener(
                MultiCallbackAdapter(
                    9,
                    mapSearchView
                )
            )
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        mapSearchView.icon = R.drawable.ic_customer_marker.let {
            // The double-bang throws if the drawable can't be loaded, which aborts the rest of the
            // setup.
            BitmapDescriptorFactory.fromBitmap(ContextCompat.getDrawable(mapSearchView.context, it)!!.toBitmap())
        }
        // Stays false when the view has no context, so the event then reports permission as
        // missing.
        var permissionGranted = false
        mapSearchView.context?.let {
            // Only fine location is checked, so a grant of coarse location alone counts as not
            // granted.
            permissionGranted = mapSearchView.permissionManager.hasPermissions(
                it,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            )
        }

      val isLocationEnabled =   mapSearchView.locationHelper.isLocationEnabled(mapSearchView.context)

        // Emitted last, after the map, listener and icon are in place.
        mapSearchView.emitEvent(
            DeliveryAddressMapSearchContract.Event.GetCurrentUserLocationEvent(
                permissionGranted,
                isLocationEnabled
            )
        )

    }
}
