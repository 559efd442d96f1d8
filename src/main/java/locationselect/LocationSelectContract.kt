/*
 * Declares the data a location selection screen works with: one ViewState it renders, the Event
 * inputs it accepts, the one-off Effect outputs it emits, and PartialResult values that sit
 * between inputs and state. ViewState gathers search text, suggestions, locations, filters, map
 * bounds, customer position, permission flags and the chosen location swap into one immutable
 * value. Several event, effect and result types mirror each other's fields, so a change to one
 * often means matching changes in its counterpart. RecentreIcon links three recentre-button states
 * to drawable resources, and ViewState holds one of them.
 */
package locationselect

import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.network.LocationFilter
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.Direction
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.Mode
import com.lorlalin.shared.features.location.BoundModifier
import com.lorlalin.shared.features.location.pickup.LocationPickupFlowData
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView.MessageType
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.adapter.PredictionItem

/**
 * Fixes the three types this screen's ViewModelContract works with: Event as input,
 * ViewState as state, Effect as output.
 */
interface LocationSelectContract :
    ViewModelContract<LocationSelectContract.Event, LocationSelectContract.ViewState, LocationSelectContract.Effect> {

    /**
     * Every field has a default except customer, so each new state needs a Customer. A fresh state
     * starts with isLoading true, isShownHorizontalLocationList true and isGoogleMapEnabled true,
     * and with no bounds, position, highlight or recentre icon. filters and availableFilters are
     * nullable but default to an empty set, so readers must handle both null and empty. Being a
     * data class, copy() derives a state that changes only the named fields.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isShowingProgress: Boolean = false,
        val searchQuery: String = "",
        val isSearchResult: Boolean = false,
        val suggestions: List<PredictionItem> = emptyList(),
        val locations: List<Location> = emptyList(),
        val messageType: MessageType = MessageType.NO_MESSAGE,
        val boundModifier: BoundModifier? = null,
        val visibleBounds: LatLngBounds? = null,
        val customerPosition: LatLng? = null,
        val filters: Set<LocationFilter>? = emptySet(),
        val availableFilters: Set<LocationFilter>? = emptySet(),
        val customer: Customer,
        val isMapReady: Boolean = false,
        val isDeliveryEnabled: Boolean = false,
        val isShownHorizontalLocationList: Boolean = true,
        val orderType: OrderType? = null,
        val brand: SelectedBrand? = null,
        val oldLocationToChange: Location? = null,
        val newLocationToChange: Location? = null,
        val isGoogleMapEnabled: Boolean = true,
        val highLightedLocation: HighlightedLocation? = null,
        val displayBrandLogo: Boolean = false,
        val reCentreIcon: RecentreIcon? = null,
        val isFiltersEnabled: Boolean = false,
        val isPermissionGranted: Boolean = false
    )

    /**
     * Event is sealed, so an exhaustive when over it fails to compile until a new subtype is
     * handled. Object events are singletons with no payload. Data-class events compare by their
     * fields, so two events with equal payloads are equal.
     */
    sealed class Event {
        object ScreenLoadedEvent : Event()
        object DismissEvent : Event()
        /**
         * sharedTransitionView may be null. ShowLocationMenuEffect and LocationConfirmedResult
         * accept a nullable view of the same type.
         */
        data class SelectLocationEvent(
            val location: Location,
            val sharedTransitionView: View?
        ) : Event()

        data class SelectSearchLocationEvent(val location: Location) :
            Event()

        /**
         * centeredOnMap defaults to false. LocationHighlightedResult carries the same flag with
         * the same default.
         */
        data class OnLocationSelectOnMapEvent(
            val location: Location,
            val centeredOnMap: Boolean = false
        ) : Event()

        object ShowMapEvent : Event()
        data class ChangeFavouriteEvent(val location: Location) : Event()
        object LocateUserEvent : Event()
        data class SearchForSuggestionsEvent(val query: String) : Event()
        data class FilterChangedEvent(val filters: Set<LocationFilter>) : Event()
        data class ForceUpdateFavoriteLocationEvent(val freshLocation: Location) : Event()
        data class ShowLocationInfoEvent(val location: Location) : Event()
        data class DirectionEvent(val destination: LatLng, val mode: Mode) : Event()
        object ClearSearchEvent : Event()
        data class RemoveFilterEvent(val filter: LocationFilter) : Event()
        object ClearFiltersEvent : Event()
        object ConfirmLocationEvent : Event()
        object RefreshEvent : Event()
        data class OnViewCreatedEvent(val locationPickupFlowData: LocationPickupFlowData) : Event()
        object ReloadEvent : Event()
        object NavigateBackEvent : Event()
        data class AddOrderMenuItemBasketEvent(val location: Location) : Event()
        data class HighLightLocationEvent(val location: Location) : Event()
        /**
         * The three flags are independent: isGranted may be true while isLocationEnabled is false.
         * A handler therefore has to check each flag rather than infer one from another.
         */
        data class PermissionCheckedEvent(
            val isManually: Boolean,
            val isGranted: Boolean,
            val isLocationEnabled: Boolean
        ) : Event()

        data class CheckLocationServiceStateEvent(val isEnabled: Boolean) : Event()
        object MapReadyEvent : Event()
        data class SelectPlaceEvent(val placeId: String) : Event()
        data class OnLocationListModeChangeEvent(val isShownHorizontalLocationList: Boolean) : Event()
        data class BoundModifierEvent(val latLngBounds: LatLngBounds) : Event()
        object ClearSelectionEvent : Event()
        object HideProgressEvent: Event()
        object ResetEvent : Event()
        object RetryEvent : Event()
        object AskPermissionEvent : Event()
        object MapIdleEvent : Event()
    }

    /**
     * Effect is also sealed, so adding a subtype breaks every exhaustive when over Effect until
     * that when handles the new case.
     */
    sealed class Effect {
        data class ShowLocationMenuEffect(val location: Location, val sharedTransitionView: View?) : Effect()
        data class ShowLocationDetailsEffect(val location: Location) : Effect()
        /**
         * fromUserPositionBtn defaults to false, so CheckPermissionEffect() and
         * CheckPermissionEffect(false) are equal.
         */
        data class CheckPermissionEffect(val fromUserPositionBtn: Boolean = false) : Effect()
        data class MoveMapEffect(val to: LatLng) : Effect()
        data class LocationSelectedOnMapEffect(val location: Location) : Effect()
        object ShowLocationListEffect : Effect()
        object ShowMapEffect : Effect()
        data class ZoomMapToBoundsEffect(val bounds: LatLngBounds) : Effect()
        object ClearSearchEffect : Effect()
        data class RemoveFilterEffect(val filter: LocationFilter) : Effect()
        data class ErrorEffect(val message: String) : Effect()
        object ClearFilterEffect : Effect()
        object RecentreMapEffect : Effect()
        data class AskChangeLocationEffect(val oldLocationName: String) : Effect()
        data class AskPermissionEffect(val isManuallyStarted: Boolean) : Effect()
        /**
         * wasDenyPermissionPreviouslyCalled defaults to false when the caller leaves it out.
         */
        data class OnPermissionDeniedEffect(val wasDenyPermissionPreviouslyCalled: Boolean = false) : Effect()
        /**
         * Nothing in the type stops orderTypes from being empty, so consumers must handle a list
         * with no order types.
         */
        data class OnSelectedLocationForReturnEffect(
            val location: Location,
            val orderTypes: List<OrderType>
        ) : Effect()

        object CheckLocationServiceEffect : Effect()
        data class OnSelectedLocationForReorderEffect(val location: Location) : Effect()
        data class ShowDirectionEffect(val direction: Direction) : Effect()
        /**
         * Carries the restaurant as a plain Int id plus a non-null OrderType. The type offers no
         * check that the id is valid.
         */
        data class OnMenuItemAddedToBasketEffect(val restaurantId: Int, val orderType: OrderType) : Effect()
        object CloseLocationMenuEffect : Effect()
        object HideProgressEffect : Effect()
        object LocationUnavailableEffect : Effect()
        object LoginRequiredEffect : Effect()
        object NoConnectionEffect : Effect()
    }

    /**
     * Results sit between events and effects. Several mirror an event or effect field for field,
     * such as LocationHighlightedResult and FilterRemovedResult.
     */
    sealed class PartialResult {
        /**
         * Has no payload, so every use is the same singleton instance.
         */
        object LocationNotFoundResult : PartialResult()
        data class LocationConfirmedResult(
            val location: Location,
            val view: View?
        ) : PartialResult()

        data class ReorderLocationSelectedResult(val location: Location) : PartialResult()
        data class ReturnLocationSelectedResult(val location: Location) : PartialResult()
        data class LocationHighlightedResult(
            val location: Location,
            val centeredOnMap: Boolean = false
        ) : PartialResult()

        data class LocationUpdatedResult(val location: Location) : PartialResult()
        object CancelResult : PartialResult()
        data class LocationDetailsResult(val location: Location) : PartialResult()
        /**
         * Carries a whole ViewState rather than single fields. A producer should build it with
         * copy() from the current state, or every field it leaves out falls back to its
         * constructor default.
         */
        data class UpdateViewStateResult(val viewState: ViewState) : PartialResult()
        data class FilterRemovedResult(val filter: LocationFilter) : PartialResult()
        object ClearLocationResult : PartialResult()
        data class LocationListModeChangedResult(val isShownHorizontalLocationList: Boolean) : PartialResult()

        /**
         * Both locations are non-null. Their types match ViewState's oldLocationToChange and
         * newLocationToChange fields, which are the nullable fields that hold such a pair.
         */
        data class ChangeLocationRequestedResult(val currentLocation: Location, val newLocation: Location) : PartialResult()
    }

    /**
     * Used as the type of ViewState.highLightedLocation. moveMap is a required flag with no
     * default, unlike the centeredOnMap defaults on the highlight event and result.
     */
    data class HighlightedLocation(val location: Location, val moveMap: Boolean)

    /**
     * Three singleton states, each exposing a drawable id. Because they are objects, equality is
     * by identity, so two ViewStates holding the same icon compare equal. ViewState.reCentreIcon
     * defaults to null, which means no state is chosen.
     */
    sealed class RecentreIcon {
        /**
         * An Android drawable resource id from the app's R class. A view can set it as an image
         * resource directly.
         */
        abstract val iconRes: Int

        /**
         * Each object returns its id through a getter rather than a stored field, so R is read on
         * every access.
         */
        object UnfilledRecentreIcon : RecentreIcon() {
            override val iconRes: Int
                get() = R.drawable.ic_recentre_on_map_unfilled
        }

        object FilledRecentreIcon : RecentreIcon() {
            override val iconRes: Int
                get() = R.drawable.ic_recentre_on_map_filled
        }

        /**
         * The third state uses a separate drawable from the filled and unfilled icons. A when over
         * RecentreIcon is exhaustive only when it covers all three objects.
         */
        object DisabledRecentreIcon : RecentreIcon() {
            override val iconRes: Int
                get() = R.drawable.ic_recentre_on_map_crosslined
        }
    }
}
