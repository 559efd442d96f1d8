/*
 * Hosts a Google Map inside a custom layout, draws location markers, the customer's position and a
 * dashed route line, and reports taps and camera changes as controller events. attachMap must run
 * first: it inflates the layout, fills the lateinit binding and installs the map fragment with
 * mapReadyCallback. Requests arrive through input and go to handleInputEvents. render(state)
 * redraws the markers only when the location list changes. Every outgoing event goes through emit
 * into output. Both marker/id maps, selectedMarker and the polyline depend on googleMap, so they
 * are cleared and rebuilt together whenever the map is cleared.
 */
package com.lorlalin.shared.features.location.pickup.views.map

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.wiring.SharedApplication
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.Mode
import com.lorlalin.shared.presentation.Runnable_Action
import com.lorlalin.shared.presentation.widget.CustomSwitchView
import com.lorlalin.shared.util.PermissionManager
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.debounce
import com.lorlalin.shared.util.setVisible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * As the map's info-window click listener, it handles taps on a marker's info window in
 * onInfoWindowClick.
 */
class LocationsMapViewImpl(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0), LocationMapView, GoogleMap.OnInfoWindowClickListener {

    /**
     * Looks up the inflated layout's views once; myLocationButton is nullable, so every use of it
     * goes through a safe call.
     */
    inner class MapBinding(root: View) {
        val mapContainer: View = root.findViewById(R.id.map_container)
        val myLocationButton: FloatingActionButton? = root.findViewById(R.id.myLocation)
        val modeSwitch: CustomSwitchView = root.findViewById(R.id.switch_drive_walk)
        val overlay: View = root.findViewById(R.id.fragment_map_overlay)
    }

    inner class InfoWindowHolder(val root: View) {
        val favoriteIcon: ImageView = root.findViewById(R.id.favorite)
        val titleView: TextView = root.findViewById(com.lorlalin.orderon.R.id.title)
    }

    /**
     * Incoming requests are handled by handleInputEvents.
     */
    override val input: (LocationMapView.MapViewEvent) -> Unit = ::handleInputEvents
    override val output: SingleEventLiveData<LocationMapView.ControllerEvent> = SingleEventLiveData()

    /**
     * The route line is drawn as a gap followed by a dash, with both lengths read from dimension
     * resources in init.
     */
    private val polylinePattern: List<PatternItem>
    /**
     * The position of the marker whose info window was last tapped. It ends the route polyline,
     * marks which marker to highlight when markers are rebuilt, and is the target when the travel
     * mode switch changes.
     */
    var lastLatLng: LatLng? = null
    val currentPresenter: LocationInfoWindowAdapter
    lateinit var appSettings: AppSettings
    lateinit var permissionManager: PermissionManager


    /**
     * Read from the hideModeSwitch styled attribute, defaulting to false; when true, attachMap
     * hides the drive/walk switch.
     */
    private val hideModeSwitch: Boolean
    private lateinit var binding: MapBinding

    init {
        val gapPattern = Gap(context.resources.getDimension(R.dimen.polyline_gap_size))
        val dashPattern = context.resources.getDimension(R.dimen.polyline_dash_size)
        polylinePattern = listOf(gapPattern, Dash(dashPattern))
        currentPresenter = LocationInfoWindowAdapter(this)

        // Injection runs inside init, so appSettings and permissionManager are set before any
        // other method can use them.
        SharedApplication.INSTANCE.appComponent.inject(this)

        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.LocationMapView,
            0, 0
        )
        try {
            hideModeSwitch = attributes.getBoolean(R.styleable.LocationMapView_hideModeSwitch, false)
        } finally {
            // Recycled in finally so the typed array is released even if reading the attribute
            // throws.
            attributes.recycle()
        }
    }

    /**
     * Debounced on a Main-dispatcher scope, so a burst of bounds changes yields one
     * BoundModifierEvent; null bounds are dropped.
     */
    val boundsCallback: (LatLngBounds?) -> Unit = debounce(CoroutineScope(Job() + Dispatchers.Main)) { bounds: LatLngBounds? ->
        bounds?.let { emit(LocationMapView.ControllerEvent.BoundModifierEvent(it)) }
    }

    /**
     * Created once and passed to getMapAsync on every attachMap call.
     */
    @SuppressLint("MissingPermission")
    private val mapReadyCallback = MapReadyCallback(this, context)

    // region Marker state
    var selectedMarker: Marker? = null
    /**
     * Counts repeat taps on the already selected marker's info window; its parity decides whether
     * the route is shown or hidden.
     */
    var clickCount = 0
    /**
     * This map and locationIdToMarker are filled together in addLocationMarker and cleared
     * together in render. A repeated location id overwrites locationIdToMarker but leaves both
     * markers in this map.
     */
    private val markerToLocationId = hashMapOf<Marker, Int>()
    private val locationIdToMarker = hashMapOf<Int, Marker>()
    // endregion

    // region Map state
    var pendingMoveTarget: LatLng? = null
    /**
     * Set just before code-driven camera moves.
     */
    var pendingBoundsCheck = false
    var googleMap: GoogleMap? = null
    // endregion

    // region Route Polyline
    private var locations: ArrayList<Location>? = null
    /**
     * Remembered so that render moves the camera only when the highlight changes to a different
     * location.
     */
    private var highlightedLocation: Location? = null
    /**
     * Kept after drawing so the route can be re-added after googleMap.clear() or after it is
     * toggled off.
     */
    var polylineOptions: PolylineOptions? = null
    var polyline: Polyline? = null
    private var travelMode = Mode.DRIVING
    // endregion

    var currentLocationIcon: BitmapDescriptor? = null
    var defaultMarkerIcon: BitmapDescriptor? = null
    var selectedMarkerIcon: BitmapDescriptor? = null
    var infoWindowHolder: InfoWindowHolder? = null

    /**
     * Emits the selection first, then acts on the tap. A new marker swaps the icons, resets
     * clickCount and requests directions in the current travelMode. A repeat tap on the same
     * marker toggles the route: first repeat (count 1, odd) removes it, second (count 2) re-adds
     * it from polylineOptions.
     */
    override fun onInfoWindowClick(marker: Marker) {
        findLocation(marker)?.let { emit(LocationMapView.ControllerEvent.SelectLocationOnMapEvent(it)) }

        when (marker == selectedMarker) {
            false -> {
                clickCount = 0

                selectedMarker?.setIcon(defaultMarkerIcon)
                selectedMarker = marker
                selectedMarker?.setIcon(selectedMarkerIcon)

                lastLatLng = marker.position
                marker.position?.let {
                    val action = LocationMapView.ControllerEvent.DirectionEvent(it, travelMode)
                    emit(action)
                }
            }
            else -> {
                clickCount++
                when (clickCount % 2 == 0) {
                    // Yields null if no route has been received yet, leaving nothing drawn.
                    true -> this.polyline = polylineOptions?.let { googleMap?.addPolyline(it) }
                    false -> this.polyline?.remove()
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun attachMap(fragmentManager: FragmentManager) {
        // Clears previous children so calling attachMap again does not stack two inflated layouts.
        removeAllViews()
        val inflater = LayoutInflater.from(context)
        try {
            val view = inflater.inflate(R.layout.view_locations_map, this, true)
            binding = MapBinding(view)
            binding.myLocationButton?.setVisible()
            // Drops the reference to any earlier map, so every safe call below does nothing until
            // a new map is assigned.
            googleMap = null

            if (hideModeSwitch) {
                binding.modeSwitch.visibility = View.GONE
            }

            // Reuses the fragment already registered under the tag, or else creates one. It is
            // replaced into the container either way.
            val googleMapFragment = fragmentManager.findFragmentByTag(mapFragmentTag) as? SupportMapFragment
                ?: SupportMapFragment()

            googleMapFragment.getMapAsync(mapReadyCallback)
            fragmentManager.beginTransaction()
                .replace(binding.mapContainer.id, googleMapFragment, mapFragmentTag)
                .commit()

            // If the context is not a Runnable_Action, the listener receives null.
            binding.overlay.setOnTouchListener(
                OverlayTouchListener(context as? Runnable_Action)
            )

            binding.myLocationButton?.setOnClickListener(MyLocationClickListener(this))

            binding.modeSwitch.setOnChangeStateListener(object : CustomSwitchView.OnStateChangeListener {
                override fun onStateChanged(newState: Boolean) {
                    // newState true means DRIVING, false means WALKING.
                    val mode = if (newState) Mode.DRIVING else Mode.WALKING
                    travelMode = mode

                    // Asks for a route to the last tapped marker in the new mode; if no marker has
                    // been tapped, only travelMode changes.
                    lastLatLng?.let {
                        emit(LocationMapView.ControllerEvent.DirectionEvent(it, mode))
                    }
                }
            })

        } catch (e:Exception){
            throw e
        }

    }

    /**
     * Does nothing until state.isMapReady. binding is read when reCentreIcon is set, so attachMap
     * must have run before then.
     */
    override fun render(state: LocationMapView.MapViewState) {
        if (state.isMapReady) {
            currentLatLng = state.customerPosition
            state.reCentreIcon?.let {
                binding.myLocationButton?.setImageResource(it.iconRes)
            }

            // Compares the stored copy with the new list element by element using equals; markers
            // are rebuilt only when they differ.
            val sameList = locations == state.locations
            if (!sameList) {
                selectedMarker = null
                // clear() removes every marker and polyline from the map, so both lookup maps are
                // emptied and the route is re-added below.
                googleMap?.clear()

                markerToLocationId.clear()
                locationIdToMarker.clear()
                state.locations.forEach {
                    val coordinate = it.geoCoordinate
                    if (coordinate != null) {
                        val latLng = LatLng(coordinate.latitude, coordinate.longitude)
                        // A location sitting exactly at lastLatLng is drawn highlighted and
                        // becomes selectedMarker again, so the selection survives a rebuild.
                        // Locations without a geoCoordinate get no marker.
                        if (latLng != lastLatLng) {
                            googleMap?.addLocationMarker(latLng, it, false)
                        } else {
                            googleMap?.addLocationMarker(latLng, it, true)
                        }
                    }
                }

                // The marker count can be lower than the location count when coordinates are
                // missing or ids repeat.
                timber.log.Timber.Forest.d(
                    "locations size: ${state.locations.size} markers size: ${markerToLocationId.size} locationsMap size: ${locationIdToMarker.size}"
                )

                this.polyline = polylineOptions?.let { googleMap?.addPolyline(it) }
            }

            currentLatLng?.let {
                // The customer marker is removed and re-added on every render, so there is at most
                // one current-position marker.
                currentLocationMarker?.remove()
                currentLocationMarker = googleMap?.addMarker(MarkerOptions().position(it).icon(currentLocationIcon).flat(true))

            }

            locations = ArrayList(state.locations)
            timber.log.Timber.Forest.d("highlited location ${state.highLightedLocation?.location?.name}")
            state.highLightedLocation?.let {
                // Example: moveMap is true and the location is the same as last time, so
                // shouldMove is false and the camera stays put.
                val shouldMove = it.moveMap && it.location != highlightedLocation
                highlightedLocation = it.location
                try {
                    val marker = locationIdToMarker[it.location.id]
                    if (marker != null) {
                        // Resets every marker to the default icon before highlighting the one
                        // found by id. Nothing changes if that id has no marker.
                        locationIdToMarker.values.forEach {
                            it.setIcon(defaultMarkerIcon)
                        }
                        marker.setIcon(selectedMarkerIcon)
                        if (shouldMove) {
                            moveMapToMarkerIfNeeded(marker)
                        }
                    }
                } catch (e:Exception){}
            }
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<LocationMapView.ControllerEvent>) {
        output.observe(owner, observer)
    }

    private fun handleInputEvents(input : LocationMapView.MapViewEvent) {
        when (input) {
            is LocationMapView.MapViewEvent.MoveMapInputEvent -> {
                // Copied to a local so the null check smart-casts.
                val map = googleMap
                if (map == null) {
                    pendingMoveTarget = input.to
                } else {
                    pendingBoundsCheck = true
                    // Falls back to zoom 13 when the event carries none.
                    val zoom = input.zoom ?: 13f
                    map.moveWithZoom(input.to, zoom)
                }
            }
            is LocationMapView.MapViewEvent.ZoomMapToBoundsInputEvent -> {
                googleMap?.showBounds(input.bounds)
            }
            LocationMapView.MapViewEvent.ClearEvent -> {
                // After 500 ms, re-centres on the current camera target at the default zoom 13.
                postDelayed({
                    googleMap?.let { map ->
                        map.cameraPosition?.let {
                            map.moveWithZoom(it.target)
                        }
                    }
                }, 500L)
            }
            is LocationMapView.MapViewEvent.OnPermissionDeniedEvent -> {
                googleMap?.showAllAmerica()
            }
            is LocationMapView.MapViewEvent.ShowDirectionInputEvent -> {
                val lastLatLng = lastLatLng
                // Uses only the first route and its first leg. A missing encoded string decodes to
                // an empty list, and a missing route leaves points null.
                val route = input.direction.routeList?.firstOrNull()
                val points = route?.overviewPolyline?.let {
                    decodePoly(it.points?:"")
                }
                val leg = route?.legs?.firstOrNull()

                val distance = leg?.distance?.text
                val duration = leg?.duration?.text
                polylineOptions = PolylineOptions().apply {
                    width(5f)
                    color(context.resources.getColor(R.color.color_background_vibrant,(context as? Activity)?.theme))
                    pattern(polylinePattern)
                    geodesic(true)
                    points?.let { addAll(it) }
                    // The tapped marker's position is appended after the decoded points, so the
                    // line ends at that marker.
                    add(lastLatLng)
                }
                // Removes the previous route before drawing the new one, so only one route is on
                // the map.
                polyline?.remove()
                polyline = polylineOptions?.let { googleMap?.addPolyline(it) }
                // The title template is chosen by travelMode; distance and duration are passed as
                // format arguments even when null.
                val placeholder = if (travelMode == Mode.DRIVING) R.string.template_distance_time_driving else R.string.template_distance_time_walk
                val title = context.getString(placeholder, distance, duration)
                selectedMarker?.title = title
            }
        }
    }

    /**
     * Uses LiveData.setValue, which must be called on the main thread.
     */
    fun emit(event: LocationMapView.ControllerEvent) = output.setValue(event)

    // The my-location button's event (ClickDispatcher 19).
    fun dispatchEvent(event: LocationMapView.ControllerEvent) = emit(event)
    /**
     * Goes from marker to id to the first location with that id in the last rendered list; returns
     * null if the marker is unknown or no location matches.
     */
    fun findLocation(marker: Marker): Location? = markerToLocationId[marker]?.let { id -> locations?.firstOrNull { it.id == id } }

    /**
     * Throws if addMarker returns null. Registers the marker in both lookup maps and, when
     * highlighted, makes it selectedMarker.
     */
    private fun GoogleMap.addLocationMarker(latLng: LatLng, location: Location, highlight: Boolean) {
        val marker = addMarker(MarkerOptions()
            .position(latLng)
            .icon(if (highlight) selectedMarkerIcon else defaultMarkerIcon))!!
        markerToLocationId[marker] = location.id
        locationIdToMarker[location.id] = marker

        if (highlight) {
            selectedMarker = marker
        }
    }

    /**
     * Builds a box from the visible region; with factor 1 the south edge equals southwest latitude
     * (ne 40, sw 30 gives 30), so it is the visible box itself. A null region counts as in bounds,
     * so no move happens.
     */
    private fun moveMapToMarkerIfNeeded(marker: Marker) {
        val bounds = googleMap?.let {
            it.projection.visibleRegion?.latLngBounds
        }
        val inBounds = bounds?.let {
            val northeast = it.northeast
            val southwest = it.southwest
            LatLngBounds(
                LatLng(northeast.latitude - (northeast.latitude - southwest.latitude) * 1, southwest.longitude),
                LatLng(northeast.latitude, northeast.longitude)
            ).contains(marker.position)
        } ?: true
        timber.log.Timber.Forest.d("marker position: ${marker.position} bounds: null isInBounds: $inBounds")
        if (!inBounds) {
            pendingBoundsCheck = true
            // The camera move is deferred until the map's loaded callback fires.
            googleMap?.runWithMapCallback {
                googleMap?.let { it.moveCamera(CameraUpdateFactory.newLatLng(marker.position)) }
            }
        }
    }

    /**
     * Zooms to 13 unless another level is given; the move is deferred like every camera change
     * here.
     */
    fun GoogleMap.moveWithZoom(moveTo: LatLng, zoomLevel: Float = 13f) {
        runWithMapCallback {
            moveCamera(CameraUpdateFactory.newLatLngZoom(moveTo, zoomLevel))
        }
    }

    /**
     * Fits the bounds with zero padding.
     */
    private fun GoogleMap.showBounds(latLngBounds: LatLngBounds) {
        runWithMapCallback {
            moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0))
        }
    }

    /**
     * Animates, rather than jumps, to ALL_AMERICA_BOUNDS; it is used when location permission is
     * denied.
     */
    fun GoogleMap.showAllAmerica() {
        runWithMapCallback {
            animateCamera(CameraUpdateFactory.newLatLngBounds(ALL_AMERICA_BOUNDS, 0))
        }
    }

    // Decodes an encoded polyline: 5-bit chunks offset by 63, zig-zag encoded deltas in 1e-5 degrees
    private fun decodePoly(encoded: String): ArrayList<LatLng> {
        val poly = ArrayList<LatLng>()
        val length = encoded.length
        var index = 0
        var lat = 0
        var lng = 0
        while (index < length) {
            var shift = 0
            var result = 0
            var chunk: Int
            do {
                // Each character minus 63 carries 5 data bits; a value of 0x20 or more means
                // another chunk follows.
                chunk = encoded[index++].code - 63
                result = result or ((chunk and 0x1f) shl shift)
                shift += 5
            } while (chunk >= 0x20)
            // Undoes the zig-zag sign: result 3 is odd, so (3 shr 1).inv() = -2; result 4 gives
            // +2. The value is a delta added to the running latitude.
            lat += if ((result and 1) != 0) (result shr 1).inv() else (result shr 1)

            shift = 0
            result = 0
            do {
                chunk = encoded[index++].code - 63
                result = result or ((chunk and 0x1f) shl shift)
                shift += 5
            } while (chunk >= 0x20)
            lng += if ((result and 1) != 0) (result shr 1).inv() else (result shr 1)

            // Running totals are in 1e-5 degrees, so 3850000 becomes 38.5.
            poly.add(LatLng(lat / 100000.0, lng / 100000.0))
        }
        return poly
    }

    /**
     * Set from state.customerPosition on each ready render and used to place the current-position
     * marker.
     */
    var currentLatLng: LatLng? = null
    private var currentLocationMarker: Marker? = null
    companion object {
        /**
         * Southwest and northeast corners of the area shown by showAllAmerica.
         */
        val ALL_AMERICA_BOUNDS = LatLngBounds(LatLng(9.5, -169.8), LatLng(74.8, -50.2))

        /**
         * Lets attachMap find and reuse the map fragment across calls.
         */
        private const val mapFragmentTag = "TAG_GOOGLE_MAP_FRAGMENT"

        /**
         * Each call replaces the map's loaded callback. If several actions are queued before it
         * fires, only the last one runs.
         */
        internal fun GoogleMap.runWithMapCallback(action: () -> Unit){
            setOnMapLoadedCallback { action() }
        }
    }

}
