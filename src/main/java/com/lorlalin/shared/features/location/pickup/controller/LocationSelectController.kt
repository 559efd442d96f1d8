/*
 * Declares the contract for the location-selection controller: callers push commands through the
 * input function, attach the screen's views with bindViews, and receive results as
 * LocationSelectEvent values through a Listener callback. Input and LocationSelectEvent are
 * sealed, so a when over either can be checked for exhaustiveness by the compiler.
 */
package com.lorlalin.shared.features.location.pickup.controller

import android.content.res.Resources
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.location.pickup.LocationPickupFlowData
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationListView
import com.lorlalin.shared.features.location.pickup.views.map.LocationMapView
import com.lorlalin.shared.features.location.pickup.views.search.LocationSearchView
import com.lorlalin.shared.features.location.pickup.views.switch_list.SwitchListView
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.shared.presentation.BaseView
import kotlin.Function1
import kotlin.Unit

interface LocationSelectController {

    /**
     * Commands enter as a function value taking an Input, so callers invoke it as
     * input(Input.Reload) rather than through named methods.
     */
    val input: Function1<Input, Unit>

    /**
     * Only resources, baseView and lifecycleOwner are required; because lifecycleOwner follows the
     * defaulted views, a caller that skips any view must pass it by name, e.g. bindViews(res,
     * base, mapView = map, lifecycleOwner = owner).
     */
    fun bindViews(
        resources: Resources,
        baseView: BaseView,
        searchView: LocationSearchView? = null,
        switchListView: SwitchListView? = null,
        mapView: LocationMapView? = null,
        listView: LocationListView? = null,
        toolbarView: ToolbarView? = null,
        lifecycleOwner: LifecycleOwner
    )

    interface Listener {
        val callback: Function1<LocationSelectEvent, Unit>
    }

    sealed class Input {
        data class SetFlowDataInput(val locationPickupFlowData: LocationPickupFlowData) : Input()
        /**
         * Parameterless inputs are objects, so each is a single instance matched by plain
         * equality; Input.Dismiss is a different type from LocationSelectEvent.Dismiss.
         */
        object Reset : Input()
        object Dismiss : Input()
        data class ForceUpdateFavoriteLocation(val freshLocation: Location) : Input()
        object ClearSearch : Input()
        object Confirm : Input()
        object Reload : Input()
        data class CheckLocationServiceState(val isEnabled: Boolean) : Input()
        data class SelectLocationInput(val location: Location) : Input()
        /**
         * Carries the permission result together with the location-enabled flag in one input.
         */
        data class PermissionChecked(
            val isManually: Boolean,
            val isGranted: Boolean,
            val isLocationEnabled: Boolean
        ) : Input()
    }

    sealed class LocationSelectEvent {
        data class LocationUpdated(val location: Location) : LocationSelectEvent()
        object Done : LocationSelectEvent()
        data class OrderTypeChoiceRequested(
            val location: Location,
            val orderTypes: List<OrderType>
        ) : LocationSelectEvent()
        data class OrderSummaryRequested(
            val restaurantId: Int,
            val orderType: OrderType
        ) : LocationSelectEvent()
        data class LocationChosen(val location: Location) : LocationSelectEvent()
        data class Refreshing(val isManuallyStarted: Boolean) : LocationSelectEvent()
        object Idle : LocationSelectEvent()
        data class Updated(val isScrolledToTop: Boolean) : LocationSelectEvent()
        /**
         * The default makes Processing() equal to Processing(false), since data classes compare by
         * their fields.
         */
        data class Processing(val fromUserPositionBtn: Boolean = false) : LocationSelectEvent()
        object Hidden : LocationSelectEvent()
        data class LocationRequested(
            val location: Location,
            val sharedTransitionView: View?
        ) : LocationSelectEvent()
        /**
         * message is nullable, so handlers must cope with an error event that has no text.
         */
        data class ShowError(val message: String?) : LocationSelectEvent()
        object Dismiss : LocationSelectEvent()
        object NavigateBack : LocationSelectEvent()
        data class Loading(val oldLocation: String) : LocationSelectEvent()
        object CampusSelected : LocationSelectEvent()
    }
}
