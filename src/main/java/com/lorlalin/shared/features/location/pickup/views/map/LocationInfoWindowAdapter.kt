/*
 * Builds the custom info window for a map marker. It fills the map view's shared holder with the
 * marker's title and a favourite icon, then returns the holder's root view.
 */
package com.lorlalin.shared.features.location.pickup.views.map

import android.os.RemoteException
import android.view.View
import androidx.core.view.isVisible
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.gms.maps.GoogleMap

class LocationInfoWindowAdapter(private val locationsMapView: LocationsMapViewImpl) :
    GoogleMap.InfoWindowAdapter {
    override fun getInfoWindow(m: Marker): View? {
        locationsMapView.infoWindowHolder?.titleView?.let { titleView ->
            val markerTitle = try {
                m.title ?: ""
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
            titleView.text = markerTitle
        }
        val location =
            locationsMapView.findLocation(
                m
            )
        // When no location matches the marker, the favourite icon is hidden.
        locationsMapView.infoWindowHolder?.favoriteIcon?.isVisible = location?.isFavoriteFlag ?: false
        return locationsMapView.infoWindowHolder?.root
    }

    /**
     * If getInfoWindow returns null because no holder exists yet, this null lets the map fall back
     * to its default window.
     */
    override fun getInfoContents(m: Marker): View? = null
}
