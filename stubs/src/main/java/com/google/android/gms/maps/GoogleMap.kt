// Stand-in for the Maps SDK's (play-services-maps) map: a renderer, not rebuilt here. It draws nothing; it keeps the
// markers and route lines it is given, its camera position, style and settings, and calls its listeners as a map does:
// a camera move reports its start (by the app) and its end, and the map reports itself loaded as soon as it is asked.
package com.google.android.gms.maps

import android.location.Location
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.VisibleRegion
import kotlin.math.pow

class GoogleMap internal constructor() {
    fun interface OnMapClickListener { fun onMapClick(latLng: LatLng) }
    fun interface OnCameraIdleListener { fun onCameraIdle() }
    fun interface OnCameraMoveStartedListener { fun onCameraMoveStarted(reason: Int) }
    fun interface OnInfoWindowClickListener { fun onInfoWindowClick(marker: Marker) }
    fun interface OnMapLoadedCallback { fun onMapLoaded() }
    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?
        fun getInfoContents(marker: Marker): View?
    }

    private val main = Handler(Looper.getMainLooper())
    val markers = mutableListOf<Marker>()
    val polylines = mutableListOf<Polyline>()
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    val uiSettings = UiSettings()
    var isIndoorEnabled = true
    var isMyLocationEnabled = false
    /** The device's position on the map's location layer: this map shows none. */
    val myLocation: Location? = null
    var style: MapStyleOptions? = null
        private set
    var infoWindows: InfoWindowAdapter? = null
        private set
    private var mapClick: OnMapClickListener? = null
    private var cameraIdle: OnCameraIdleListener? = null
    private var cameraMoveStarted: OnCameraMoveStartedListener? = null
    private var infoWindowClick: OnInfoWindowClickListener? = null
    private var mapLoaded: OnMapLoadedCallback? = null

    val projection: Projection get() = Projection(cameraPosition)

    fun setMapStyle(style: MapStyleOptions?): Boolean {
        this.style = style
        return true
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) { mapClick = listener }
    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) { cameraIdle = listener }
    fun setOnCameraMoveStartedListener(listener: OnCameraMoveStartedListener?) { cameraMoveStarted = listener }
    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) { infoWindowClick = listener }
    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) { infoWindows = adapter }

    /** One callback is kept: a later one replaces one still waiting. */
    fun setOnMapLoadedCallback(callback: OnMapLoadedCallback?) {
        mapLoaded = callback
        main.post { mapLoaded?.also { mapLoaded = null }?.onMapLoaded() }
    }

    fun addMarker(options: MarkerOptions): Marker = Marker(markers, options).also { markers += it }

    fun addPolyline(options: PolylineOptions): Polyline = Polyline(polylines, options).also { polylines += it }

    fun clear() {
        markers.clear()
        polylines.clear()
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.move(cameraPosition)
        // 3: the app moved the camera (REASON_DEVELOPER_ANIMATION).
        main.post {
            cameraMoveStarted?.onCameraMoveStarted(3)
            cameraIdle?.onCameraIdle()
        }
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)
}

class UiSettings internal constructor() {
    var isMapToolbarEnabled = true
}

/** What the camera sees of a square view: 360 degrees of longitude at zoom 0, half as many at each level up. */
class Projection internal constructor(private val camera: CameraPosition) {
    val visibleRegion: VisibleRegion
        get() {
            val half = 180 / 2.0.pow(camera.zoom.toDouble())
            val target = camera.target
            fun wrap(lng: Double) = if (half >= 180) lng.coerceIn(-180.0, 180.0) else (lng + 540) % 360 - 180
            return VisibleRegion(LatLngBounds(
                LatLng((target.latitude - half).coerceAtLeast(-90.0), wrap(target.longitude - half)),
                LatLng((target.latitude + half).coerceAtMost(90.0), wrap(target.longitude + half))
            ))
        }
}
