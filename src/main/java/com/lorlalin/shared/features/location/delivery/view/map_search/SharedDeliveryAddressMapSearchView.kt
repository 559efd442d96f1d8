/*
 * A delivery-address picker that hosts a Google MapView and a LocationSearchView, draws one marker
 * and moves the camera to the chosen place, and turns user actions into contract events. State
 * comes in through render and one-off effects through input. Events go out through a single-event
 * LiveData, which observe connects to a lifecycle owner together with the search view's own
 * output. bind must run before the map can do anything, since it starts the MapView, requests the
 * GoogleMap and stores the BaseView that input uses for dialogs.
 */
package com.lorlalin.shared.features.location.delivery.view.map_search

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.RemoteException
import android.os.StrictMode
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.wiring.SharedApplication
import com.lorlalin.shared.features.location.delivery.inject
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.dataSource.location.LocationHelper
import com.lorlalin.shared.data.ui.PlaceDetails
import com.lorlalin.shared.features.location.pickup.views.search.LocationSearchView
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.PermissionManager
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import javax.inject.Inject

class SharedDeliveryAddressMapSearchView constructor(
    context: Context, attrs: AttributeSet?
) :
    ConstraintLayout(context, attrs, 0), DeliveryAddressMapSearchContract {

    /**
     * Runs before the second init block, so the injected permissionManager and locationHelper are
     * set before the layout is inflated.
     */
    init {
        SharedApplication.INSTANCE.appComponent.inject(this)
    }


    /**
     * Stays null until the map is assigned; every marker and camera step checks it and does
     * nothing while it is null.
     */
    var map: GoogleMap? = null
    /**
     * showMarker reads this whenever map is set, so it must be assigned before the first marker is
     * drawn or an UninitializedPropertyAccessException follows.
     */
    lateinit var icon: BitmapDescriptor
    /**
     * The one marker this view tracks; showMarker removes the old one before adding another.
     */
    private var marker: Marker? = null

    private val holder: SharedDeliveryAddressMapSearchViewHolder

    /**
     * Holds the place from the last render; a confirm click while it is null emits nothing.
     */
    private var deliveryAddress: PlaceDetails? = null
    lateinit var baseContract: BaseView

    /**
     * emitEvent calls setValue, so events must be emitted on the main thread.
     */
    private val events = SingleEventLiveData<DeliveryAddressMapSearchContract.Event>()

    @Inject
    lateinit var permissionManager: PermissionManager

    @Inject
    lateinit var locationHelper: LocationHelper

    init {
        // Inflating with this as the root attaches the layout here, so the holder's lookups search
        // inside this view.
        inflate(context, R.layout.view_delivery_address_map_search, this)
        holder = SharedDeliveryAddressMapSearchViewHolder(this)

        holder.confirmButton()?.setOnClickListener {
            deliveryAddress?.let {
                emitEvent(
                    DeliveryAddressMapSearchContract.Event.ConfirmPlacesNearbyEvent(
                        details = it
                    )
                )
            }
        }

        // The confirm wrapper starts hidden until render decides whether to show it.
        holder.btnConfirmAddAddressWrapperLayout.value?.setGone()
    }


    @SuppressLint("MissingPermission")

    override fun bind(lifecycleOwner: LifecycleOwner, baseContract: BaseView, bundle: Bundle?) {
        this.baseContract = baseContract
        // Create the map view with the saved state, then request the map. Until `map` is set,
        // render and input skip all marker and camera work, because every use goes through `map?.let`.
        holder.mapView().onCreate(bundle)
        holder.mapView().getMapAsync(MapReadyCallback(this))
        // Forwards each host lifecycle event to the MapView method of the same name; ON_CREATE is
        // skipped because onCreate was already called above with the saved bundle.
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> holder.mapView().onStart()
                Lifecycle.Event.ON_RESUME -> holder.mapView().onResume()
                Lifecycle.Event.ON_PAUSE -> holder.mapView().onPause()
                Lifecycle.Event.ON_STOP -> holder.mapView().onStop()
                Lifecycle.Event.ON_DESTROY -> holder.mapView().onDestroy()
                Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_ANY -> Unit
            }
        })
    }

    fun emitEvent(event: DeliveryAddressMapSearchContract.Event) =
        events.setValue(event)

    /**
     * If map is null the marker becomes null and latLng is never checked; with a map, a null
     * latLng throws after the old marker is already gone.
     */
    fun showMarker(latLng: LatLng?) {
        removeMarker()
        marker = map?.let { mapHandle ->
            val options = MarkerOptions()
            if (latLng == null) {
                throw IllegalArgumentException("latlng cannot be null - a position is required.")
            }
            options.position(latLng)
            options.title("")
            options.icon(icon)
            mapHandle.addMarker(options)
        }
    }

    /**
     * The field is not cleared after removal; it keeps pointing at the removed marker until
     * showMarker replaces it.
     */
    private fun removeMarker() {
        marker?.let {
            try {
                it.remove()
            } catch (e: RemoteException) {
                // Wraps the checked RemoteException in the Maps library's unchecked
                // RuntimeRemoteException.
                throw RuntimeRemoteException(e)
            }
        }
    }

    /**
     * Clickability changes in both branches; when enabled, the wrapper is brought to the front so
     * it draws above the map.
     */
    private fun setInteractive(enabled: Boolean) {
        holder.confirmButton()?.isClickable = enabled

        with(holder.btnConfirmAddAddressWrapperLayout) {

            if (enabled) {
                value?.bringToFront()
                value?.setVisible()
                holder.confirmButton()?.setVisible()
            } else {
                value?.setGone()
                holder.confirmButton()?.setGone()

            }
        }

    }

    /**
     * Three cases. A place without a street only asks for its address through
     * GetPlaceAddressEvent. A place with a street gets a marker, the camera at zoom 16, the full
     * address in the search bar and an enabled button. No place removes the marker and disables
     * the button.
     */
    override fun render(state: DeliveryAddressMapSearchContract.DeliveryAddressMapSearchViewState) {
        deliveryAddress = state.selectedPlaceDetails

        deliveryAddress?.let { details ->
            val latLng = LatLng(details.latitude, details.longitude)

            if (details.street == null) {
                emitEvent(
                    DeliveryAddressMapSearchContract.Event.GetPlaceAddressEvent(
                        latLng = latLng
                    )
                )
            } else {
                showMarker(latLng)
                map?.let { mapHandle ->
                    val cameraUpdate = try {
                        CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM_LEVEL)
                    } catch (e: RemoteException) {
                        throw RuntimeRemoteException(e)
                    }
                    mapHandle.moveCamera(cameraUpdate)
                }

                holder.locationSearchView.value?.setText(details.fullAddress)

                //Display the confirm address button
                holder.confirmButton()?.isEnabled = true

                setInteractive(true)
            }

        } ?: apply {
            removeMarker()
            holder.confirmButton()?.isEnabled = false
        }

        // Decides visibility after the branches above, so it overrides their setInteractive(true).
        // For example, with showMsg false and a place whose street is null, the confirm button is
        // shown, but its enabled state is left as an earlier render set it.
        if (state.showMsg) {
            setInteractive(false)
        } else {
            setInteractive(state.selectedPlaceDetails != null)
        }

    }

    /**
     * With no map, MoveMapEffect does nothing, so a null target only throws once the map is set.
     */
    override val input: (DeliveryAddressMapSearchContract.Effect) -> Unit = {
        when (it) {

            is DeliveryAddressMapSearchContract.Effect.MoveMapEffect -> {
                map?.let { mapHandle ->
                    val target = it.to ?: throw NullPointerException("latLng must not be null")
                    val cameraUpdate = try {
                        CameraUpdateFactory.newLatLngZoom(target, DEFAULT_ZOOM_LEVEL)
                    } catch (e: RemoteException) {
                        throw RuntimeRemoteException(e)
                    }
                    mapHandle.moveCamera(cameraUpdate)
                }
            }

            is DeliveryAddressMapSearchContract.Effect.RemoveMarkerEffect -> {
                if (it.shouldRemove) {
                    removeMarker()
                }
            }

            is DeliveryAddressMapSearchContract.Effect.ShowSearchSuggestionsEffect -> {
                holder.locationSearchView.value?.render(
                    LocationSearchView.LocationSearchViewState(it.suggestions)
                )
                // An empty list shows a warning dialog through baseContract, which is set only in
                // bind.
                if (it.suggestions.isEmpty()) {
                    baseContract.showMessageDialog(
                        icon = IconType.WARNING,
                        message = context.getString(R.string.mgn_msg_no_address_found),
                        positiveButtonText = context.getString(R.string.mgn_label_got_it),
                        callback = null
                    )
                }
            }

            is DeliveryAddressMapSearchContract.Effect.NoneEffect -> {
                // Clears the suggestion list by rendering an empty one.
                holder.locationSearchView.value?.render(
                    LocationSearchView.LocationSearchViewState(emptyList())
                )
            }
        }

    }

    /**
     * If the layout has no LocationSearchView under that id, the holder gives null and only the
     * view's own events are observed.
     */
    override fun observe(
        owner: LifecycleOwner,
        eventObserver: Observer<DeliveryAddressMapSearchContract.Event>
    ) {

        events.observe(owner, eventObserver)

        holder.locationSearchView.value?.output?.observe(owner) {

            when (it) {

                is LocationSearchView.SearchEvent.SelectLocationEvent -> {

                }

                is LocationSearchView.SearchEvent.SelectPlaceEvent -> {
                    emitEvent(
                        DeliveryAddressMapSearchContract.Event.PlaceSelectedEvent(
                            placeId = it.placeId
                        )
                    )
                }

                is LocationSearchView.SearchEvent.SearchForSuggestionsEvent -> {
                    // Each query emits two events in order: first the text change, then the search
                    // request.
                    emitEvent(
                        DeliveryAddressMapSearchContract.Event.SearchBarTextChangedEvent(
                            query = it.query
                        )
                    )
                    emitEvent(
                        DeliveryAddressMapSearchContract.Event.SearchQueryEvent(
                            query = it.query
                        )
                    )
                }

                // Asks for the customer's current place and passes whether fine location
                // permission is held, with false as the fallback when context is null.
                LocationSearchView.SearchEvent.ClearEvent -> {
                    emitEvent(
                        DeliveryAddressMapSearchContract.Event.CustomerCurrentPlaceEvent(
                            isGranted = context?.let { context ->
                                permissionManager.hasPermissions(
                                    context, arrayOf(
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                    )
                                )
                            } ?: false
                        )
                    )
                }
            }

        }

    }

    /**
     * Each lookup is lazy, so findViewById runs once on first use and the result is cached.
     */
    private class SharedDeliveryAddressMapSearchViewHolder(val root: View) {

        fun confirmButton() = btnConfirmAddAddress.value

        /**
         * The as? cast gives null instead of throwing when the view under this id has another
         * type.
         */
        val locationSearchView = lazy {
            root.findViewById<View>(
                R.id.location_search_view
            ) as? LocationSearchView
        }

        private val btnConfirmAddAddress = lazy {root.findViewById<View>(R.id.btn_confirm_add_address)}

        val btnConfirmAddAddressWrapperLayout = lazy {root.findViewById<View>(R.id.btn_confirm_add_address_wrapper_layout)}

        private val addressMapView = lazy { root.findViewById<MapView>(R.id.address_map_view) }
        /**
         * The return type is non-null, so the layout must contain address_map_view or the first
         * call fails.
         */
        fun mapView(): MapView = addressMapView.value
    }

    companion object {
        /**
         * Used for the camera move in render and in MoveMapEffect.
         */
        private const val DEFAULT_ZOOM_LEVEL = 16f
    }
}
