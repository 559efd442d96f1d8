package com.lorlalin.shared.features.location.delivery.view.map_search

import android.Manifest
import android.os.RemoteException
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.lorlalin.orderon.R
import app.listeners.MultiCallbackAdapter
import util.AttributeReader

class MapReadyCallback(private val mapSearchView: SharedDeliveryAddressMapSearchView) :
    com.google.android.gms.maps.OnMapReadyCallback {
    override fun onMapReady(map: com.google.android.gms.maps.GoogleMap) {
        val remoteMap: z7.b_2 = map.a
        SharedDeliveryAddressMapSearchView.Companion.DEFAULT_ID
        // Assigned before any remote call, so the view keeps the map even if styling throws.
        mapSearchView.map = map
        // Remote map failures are rethrown as runtime exceptions
        try {
            remoteMap.v(MapStyleOptions.e(mapSearchView.context))
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            remoteMap.n(
            y7.p_2(
                MultiCallbackAdapter(
                    9,
                    mapSearchView
                )
            ))
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        mapSearchView.markerIcon = R.drawable.ic_customer_marker.let {
            i7.a_2.q0(AttributeReader.readAttribute(mapSearchView, it))
        }
        // Stays false when the view has no context, so the event then reports no permission.
        var permissionGranted = false
        mapSearchView.context?.let {
            permissionGranted = mapSearchView.permissionManager.hasPermissions(
                it,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            )
        }

      val isLocationEnabled =   mapSearchView.locationHelper.isLocationEnabled(mapSearchView.context)

        // Emitted last, so the map and marker icon are already set when the event goes out.
        mapSearchView.emitEvent(
            DeliveryAddressMapSearchContract.Event.GetCurrentUserLocationEvent(
                permissionGranted,
                isLocationEnabled
            )
        )

    }
}
