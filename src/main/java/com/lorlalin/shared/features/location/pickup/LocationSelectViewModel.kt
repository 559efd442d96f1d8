/*
 * Runs a screen for picking a pickup location. UI events arrive in handleEvent, which either
 * changes state directly or launches use cases whose results go to applyResult and applyEffect;
 * the overrides toViewState(Result2) and toEffect turn those results into the next ViewState and
 * one-shot effects such as map moves or navigation. The view model keeps its own cache of loaded
 * locations, filled once, and builds each displayed list from it in toViewState(List, Boolean) by
 * applying the current filter, an optional search center and the highlight rules. Customer, basket
 * and search center are kept in fields so that event handlers can read them synchronously.
 * onViewCreated must run before a location is selected, because it sets the flow data that decides
 * where a selected location goes.
 */
package com.lorlalin.shared.features.location.pickup

import android.view.View
import androidx.lifecycle.viewModelScope
import app.api2.Result2
import app.logging.Logger
import app.orders.OrderEventSender
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.network.LocationFilter
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.Mode
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.basket.ClearBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.location.GetDirectionResult
import com.lorlalin.shared.domain.usecases.location.GetCoordinatesByUserLocationUseCase
import com.lorlalin.shared.domain.usecases.location.GetDirectionUseCase
import com.lorlalin.shared.domain.usecases.location.GetLocationByIdUseCase
import com.lorlalin.shared.features.location.BoundModifier
import com.lorlalin.shared.features.location.ChangeFavoriteLocationUseCase
import com.lorlalin.shared.features.location.ChangeFavoriteLocationResult
import com.lorlalin.shared.features.location.LocationSearchUseCase
import com.lorlalin.shared.features.location.LocationsResult
import com.lorlalin.shared.features.location.LocationsUseCase
import com.lorlalin.shared.features.location.MapUtils
import com.lorlalin.shared.features.location.SuggestionResult
import com.lorlalin.shared.features.location.SuggestionsUseCase
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import com.lorlalin.shared.features.order.details.AddToBasketUseCase
import com.lorlalin.shared.features.order.details.AddToBasketRequest
import com.lorlalin.shared.features.order.details.AddedToBasketResult
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.adapter.PredictionItem
import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder
import com.lorlalin.shared.features.location.SuggestionRequest
import com.lorlalin.shared.util.DistanceComparator
import com.lorlalin.shared.util.GeoCoordinateComparator
import com.lorlalin.shared.util.SharedUtils
import kotlinx.coroutines.launch
import locationselect.LocationSelectContract
import locationselect.LocationSelectContract.Effect
import locationselect.LocationSelectContract.Event
import locationselect.LocationSelectContract.HighlightedLocation
import locationselect.LocationSelectContract.PartialResult
import locationselect.LocationSelectContract.RecentreIcon
import locationselect.LocationSelectContract.ViewState

/**
 * Takes two AppSettings parameters, settingsRepository and appSettings. The permission-asked flag
 * is written and read through both of them in different places, so the permission flow only
 * behaves consistently when both see the same stored settings.
 */
open class LocationSelectViewModel(
    val suggestionsUseCase: SuggestionsUseCase,
    val locationSearchUseCase: LocationSearchUseCase,
    val locationsUseCase: LocationsUseCase,
    private val getLocationByIdUseCase: GetLocationByIdUseCase,
    private val getCoordinatesByUserLocationUseCase: GetCoordinatesByUserLocationUseCase,
    val changeFavoriteLocationUseCase: ChangeFavoriteLocationUseCase,
    val getCachedCustomerUseCase: GetCachedCustomerUseCase,
    val getDirectionUseCase: GetDirectionUseCase,
    private val settingsRepository: AppSettings,
    private val addToBasketUseCase: AddToBasketUseCase,
    val subscribeBasketUseCase: SubscribeBasketUseCase,
    val clearBasketUseCase: ClearBasketUseCase,
    private val appSettings: AppSettings,
    val analyticsTracker: OrderEventSender,
) : BaseViewModel<Event, ViewState, Effect>(), LocationSelectContract {

    /**
     * Set only in onViewCreated. selectLocation and AddOrderMenuItemBasketEvent read it, so using
     * either before onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var flowData: LocationPickupFlowData
    /**
     * SelectLocationEvent compares this basket's location and items with the tapped location to
     * decide whether the switch must be confirmed first. subscribeToBasket passes this view model
     * to a BasketCollector.
     */
    var basket: CustomerBasket<*>? = null
    /**
     * Set from GetCachedCustomerResult in toViewState. The Previous filter and the guest check
     * before favouriting read it.
     */
    var customer: Customer? = null
    /**
     * Search center from the last GetLocationSearchResultResult. While it is non-null,
     * toViewState(List, Boolean) re-sorts every displayed list by distance to it. It is cleared
     * when the search query drops below three characters.
     */
    var center: LatLng? = null
    /**
     * Becomes true after a manual permission check with location services on, and false in
     * showLocationList. While it is false, updateFilterState always shows the disabled recentre
     * icon.
     */
    private var isManuallyStarted = false
    /**
     * Last reported state of device location services. CheckLocationServiceStateEvent re-runs the
     * permission check only when services come on while this is false.
     */
    private var isLocationEnabled = false
    /**
     * Full cache of loaded locations, which every filter and search starts from. onLocationsLoaded
     * fills it only while it is empty, and searchForLocation does nothing while it has entries, so
     * later map moves do not reload it.
     */
    private var locations: MutableList<Location> = mutableListOf()

    /**
     * Starts collecting the cached customer and the basket as soon as the view model exists,
     * before any event arrives.
     */
    init {
        loadCustomer()
        subscribeToBasket()
    }

    /**
     * Starts a location load only while the cache is empty, using the current filters and customer
     * position. Map idle, bounds changes, filter removal and showLocationList all call it, so it
     * works as a load-once guard.
     */
    fun searchForLocation() {
        val viewState = getState()
        if (locations.isEmpty()) {
            onSearchForLocation(viewState.filters, viewState.customerPosition)
        }
    }

    /**
     * Puts the fresh copy in place of the location with the same id, at the same index and in a
     * new list, so the order is kept. For example, ids [a, b, c] with a fresh b give [a, b', c].
     * An unknown id leaves the list unchanged. The display is then rebuilt without moving the map.
     */
    fun updateLocation(location: Location): ViewState {
        val index = locations.indexOfFirst { it.id == location.id }
        val addedLocations = if (index >= 0) {
            locations.toMutableList()
                .apply {
                    removeAt(index)
                    add(index, location)
                }
        } else {
            locations
        }

        locations = addedLocations

        return toViewState(addedLocations, false)
    }


    /**
     * Chooses the recentre icon. It is disabled unless tracking was started manually, filled when
     * the customer position lies inside the visible bounds, and unfilled when either is unknown or
     * the customer is off-screen. LocateUserEvent reads the icon to decide what a tap does.
     */
    fun updateFilterState() {
        val viewState = getState()
        val visibleBounds = viewState.visibleBounds
        val customerPosition = viewState.customerPosition

        val finalState: RecentreIcon = when {
            !isManuallyStarted -> RecentreIcon.DisabledRecentreIcon

            visibleBounds != null
                    && customerPosition != null
                    && visibleBounds.contains(customerPosition) ->
                RecentreIcon.FilledRecentreIcon

            else -> RecentreIcon.UnfilledRecentreIcon
        }

        emitState(
            viewState.copy(reCentreIcon = finalState)
        )
    }


    /**
     * Every state replacement goes through applyResult, and toViewState returns the wrapped state
     * unchanged.
     */
    fun emitState(emittedViewState: ViewState) {
        applyResult(Result2.Success(PartialResult.UpdateViewStateResult(emittedViewState)))
    }

    /**
     * Before any state exists, builds a default state from the settings. That default is not
     * stored, so each call reads the settings again until a state has been emitted.
     */
    fun getState(): ViewState {
        return if (viewState.value == null) {
            val isPermissionGranted = appSettings.isPermissionGranted()
            val isFiltersEnabled = appSettings.isFiltersEnabled()
            val isMapEnabled = appSettings.isGoogleMapEnabled
            ViewState(
                suggestions = emptyList(),
                locations = emptyList(),
                filters = emptySet(),
                availableFilters = emptySet(),
                customer = Customer(),
                isGoogleMapEnabled = isMapEnabled,
                isFiltersEnabled = isFiltersEnabled,
                isPermissionGranted = isPermissionGranted,
                isMapReady = false,
            )
        } else {
            viewState.value!!
        }
    }


    /**
     * A null position is ignored, so callers can pass optional coordinates directly.
     */
    fun moveMapToCustomer(customerPosition: LatLng?) {
        if (customerPosition != null) applyEffect(
            Result2.Success(
                Effect.MoveMapEffect(
                    customerPosition
                )
            )
        )
    }

    /**
     * Only the first load fills the cache. With a customer position the list is taken in the given
     * order; without one it is sorted with GeoCoordinateComparator. The position comes from the
     * load request, not from the current state. After the cache is filled, the map may be zoomed.
     * The returned state shows the cached list, highlights its first entry, and shows
     * NO_LOCATIONS_NEAR when that entry is at least 50,000 m from the customer.
     */
    open fun onLocationsLoaded(customerPosition: LatLng?, locations: List<Location>): ViewState {

        val viewState = getState()

        if (this.locations.isEmpty()) {
            val sortedLocations = locations.takeIf { customerPosition != null }
                ?: ArrayList(locations).sortedWith(GeoCoordinateComparator())
            this.locations.addAll(sortedLocations)

            if (customerPosition != null) {
                val firstLocation = sortedLocations.firstOrNull()
                val minDistance = firstLocation?.geoCoordinate?.toLatLng()?.let {
                    SharedUtils.distanceInMeters(customerPosition, it).toDouble()
                }
                // Zooms only when the first location is within 50,000 m. A first location without
                // coordinates makes minDistance null, which passes this test, but the coordinate
                // check below then skips the zoom.
                if ((minDistance ?: 0.0) <= 50_000.0 && firstLocation != null) {
                    val coordinate = firstLocation.geoCoordinate
                    if (coordinate != null) {
                        val locationPosition = coordinate.toLatLng()
                        // Half of the diagonal of the area to show, in kilometres
                        val radius = SharedUtils.distanceInMeters(customerPosition, locationPosition) / 1000.0 * 1.4 * 1.5
                        // Bearings 45 and 225 put the two corners north-east and south-west of the
                        // customer, so the box is centred on the customer. For example, a first
                        // location 2,000 m away gives a radius of 2.0 × 1.4 × 1.5 = 4.2 for each
                        // corner.
                        val northEast = MapUtils.getDestinationPoint(45.0, radius, customerPosition)
                        val southWest = MapUtils.getDestinationPoint(225.0, radius, customerPosition)
                        // LatLngBounds rejects a south-west corner that lies north of the
                        // north-east one, so on failure the corners are passed the other way
                        // round.
                        val bounds = try {
                            LatLngBounds(southWest, northEast)
                        } catch (e: Exception) {
                            LatLngBounds(northEast, southWest)
                        }
                        val visibleBounds = viewState.visibleBounds
                        // Zooms only when the map already reports visible bounds and the first
                        // location lies outside them. Before any BoundModifierEvent there are no
                        // bounds, so nothing is zoomed.
                        if (visibleBounds != null && !visibleBounds.contains(locationPosition)) {
                            applyEffect(Result2.Success(Effect.ZoomMapToBoundsEffect(bounds)))
                        }
                    }
                }
            } else {
                // Without a customer position, the map is fitted to all cached locations that have
                // coordinates.
                val positions = this.locations.mapNotNull { it.geoCoordinate?.toLatLng() }
                val northernmost = positions.maxByOrNull { it.latitude }
                val easternmost = positions.maxByOrNull { it.longitude }
                val southernmost = positions.minByOrNull { it.latitude }
                val westernmost = positions.minByOrNull { it.longitude }
                val bounds = if (northernmost != null && easternmost != null && southernmost != null && westernmost != null) {
                    // Widen the area spanned by all locations on every side
                    val latitudePadding = (northernmost.latitude - southernmost.latitude) * 1.5 / 2
                    val longitudePadding = (easternmost.longitude - westernmost.longitude) * 1.5 / 2
                    // For example, latitudes from 10 to 12 give a padding of 2 × 1.5 / 2 = 1.5, so
                    // the bounds run from 8.5 to 13.5. A single location gives zero padding, and
                    // the bounds are a single point.
                    LatLngBounds(
                        LatLng(southernmost.latitude - latitudePadding, westernmost.longitude - longitudePadding),
                        LatLng(northernmost.latitude + latitudePadding, easternmost.longitude + longitudePadding)
                    )
                } else {
                    null
                }
                if (bounds != null) {
                    applyEffect(Result2.Success(Effect.ZoomMapToBoundsEffect(bounds)))
                }
            }
        }

        // The message is worked out from the whole cache on every call, not only on the first
        // load. With no customer position the distance stays 0.0 and no message is shown; a
        // nearest location 60,000 m away gives NO_LOCATIONS_NEAR.
        val firstLocation = this.locations.firstOrNull()
        val minDistance = if (customerPosition != null) {
            firstLocation?.geoCoordinate?.toLatLng()?.let {
                SharedUtils.distanceInMeters(customerPosition, it).toDouble()
            } ?: 0.0
        } else {
            0.0
        }

        val messageType =
            LocationMessagesView.MessageType.NO_LOCATIONS_NEAR.takeIf { minDistance >= 50_000.0 }
                ?: LocationMessagesView.MessageType.NO_MESSAGE

        val sortedLocations = this.locations

        // Shows the unfiltered cache and highlights its first entry, replacing any earlier
        // highlight.
        return viewState.copy(
            isLoading = false,
            locations = sortedLocations,
            messageType = messageType,
            orderType = OrderType.TakeOutOrder,
            highLightedLocation = sortedLocations.firstOrNull()?.let {
                HighlightedLocation(
                    it,
                    false
                )
            }
        )
    }

    /**
     * The highlighted result also becomes a LocationSelectedOnMapEffect in toEffect.
     */
    fun highlightLocation(location: Location, shouldMoveMap: Boolean) {
        if (shouldMoveMap) {
            moveMapToCustomer(location.geoCoordinate?.toLatLng())
        }
        applyResult(Result2.Success(PartialResult.LocationHighlightedResult(location)))
    }


    /**
     * A manual check with location services on selects Closest and removes All from the available
     * filters; any other case selects All and removes Closest. It then either fetches the
     * customer's coordinates, shows the plain list when the permission was already asked, clears
     * the search when services are off, or asks for the permission. isGranted is used only in that
     * last step.
     */
    fun setPermissionState(
        isGranted: Boolean,
        isManually: Boolean,
        isLocationEnabled: Boolean
    ) {
        this.isLocationEnabled = isLocationEnabled
        val isLocationPermissionGranted = isManually && isLocationEnabled
        val filters = appSettings.locationFilters.toMutableSet()
        val currentFilter: LocationFilter
        if (isLocationPermissionGranted) {
            filters.remove(LocationFilter.All)
            currentFilter = LocationFilter.Closest
        } else {
            filters.remove(LocationFilter.Closest)
            currentFilter = LocationFilter.All
        }

        emitState(
            getState().copy(
                filters = setOf(currentFilter),
                availableFilters = filters
            )
        )

        // Only this branch marks tracking as started, which later allows the filled or unfilled
        // recentre icon.
        if (isManually && isLocationEnabled) {
            isManuallyStarted = true
            onPermissionChecked()
        } else {
            // The order of checks matters: once the permission has been asked, the list is shown
            // even when location services are off.
            if (appSettings.getLocationSettings().isPermissionAsked) {
                showLocationList()
            } else if (!isLocationEnabled) {
                applyEffect(Result2.Success(Effect.ClearSearchEffect))
            } else {
                applyEffect(
                    Result2.Success(
                        Effect.AskPermissionEffect(
                            isGranted
                        )
                    )
                )
            }
        }
    }

    /**
     * Reloads the location by id before acting on it, and handles each stage of the flow in the
     * callback. Loading shows progress. Success sends the reloaded location, or the tapped one
     * when none comes back, to the reorder, return or menu destination chosen by flowData. Error
     * hides the progress.
     */
    fun selectLocation(location: Location, view: View?) {
        launchFlowUseCase(
            getLocationByIdUseCase,
            GetLocationByIdUseCase.GetLocationByIdRequest(location.id, true)
        ) { result ->
            if (result is Result2.Loading) {
                emitState(getState().copy(isShowingProgress = true))
            } else {
                if (result is Result2.Success) {
                    val selectedLocation = result.data.restaurant ?: location
                    when (flowData) {
                        is LocationPickupFlowData.SelectLocationAndProceedToReorderFlowData ->
                            applyResult(Result2.Success(PartialResult.ReorderLocationSelectedResult(selectedLocation)))

                        is LocationPickupFlowData.SelectForReturnFlowData ->
                            applyResult(Result2.Success(PartialResult.ReturnLocationSelectedResult(selectedLocation)))

                        else ->
                            applyResult(Result2.Success(PartialResult.LocationConfirmedResult(selectedLocation, view)))
                    }
                }
                // Errors also reach applyResult below, where toEffect turns them into an error or
                // connection effect and toViewState clears isLoading.
                if (result is Result2.Error) {
                    emitState(getState().copy(isShowingProgress = false))
                }
                // The success result is applied as well, so toViewState clears isLoading and
                // isShowingProgress.
                applyResult(result)
            }
        }
    }

    /**
     * Stores that the permission was asked, stops tracking and disables the recentre icon. It then
     * emits LocationNotFoundResult, which toEffect turns into ShowLocationListEffect when the
     * stored flag reads true, and finally loads locations if none are cached.
     */
    fun showLocationList() {
        settingsRepository.getLocationSettings().setPermissionAsked(true)
        isManuallyStarted = false
        emitState(getState().copy(reCentreIcon = RecentreIcon.DisabledRecentreIcon))
        applyResult(Result2.Success(PartialResult.LocationNotFoundResult))
        searchForLocation()
    }

    /**
     * Stores the flow data. When the permission is not granted it falls back to the list;
     * otherwise it emits CheckPermissionEffect(false).
     */
    open fun onViewCreated(locationPickupFlowData: LocationPickupFlowData) {
        this.flowData = locationPickupFlowData

        if (!appSettings.isPermissionGranted()) {
            showLocationList()
        } else {
            applyEffect(Result2.Success(Effect.CheckPermissionEffect(false)))
        }
    }

    /**
     * Applies the current filter, re-sorts by distance to the search center when one is set, picks
     * an empty-list message, and decides the highlight. With shouldMoveMap true, the first listed
     * location is always highlighted and the map is moved to it.
     */
    fun toViewState(locations: List<Location>, shouldMoveMap: Boolean): ViewState {
        val viewState = getState()
        val filter = viewState.filters?.firstOrNull()
        val currentState = getState()

        var filteredLocations: List<Location> = when (filter) {
            null, LocationFilter.All -> locations

            // Sorts by distance to the customer, but keeps the given order while the position is
            // unknown.
            LocationFilter.Closest -> {
                val customerPosition = getState().customerPosition
                if (customerPosition != null) {
                    ArrayList(locations).sortedWith(DistanceComparator(customerPosition))
                } else {
                    locations
                }
            }

            LocationFilter.Favourite -> locations.filter { it.isFavoriteFlag }

            // Shows the location matching the customer's last used restaurant. When that match is
            // empty, or the customer has no such id, it falls back to the last location id stored
            // in settings.
            LocationFilter.Previous ->
                locations.filter { it.id == customer?.lastUsedRestaurantId && customer?.lastUsedRestaurantId != null }
                    .takeIf { it.isNotEmpty() }
                    ?: locations.filter { it.id == appSettings.getLocationSettings().lastLocationId }
        }

        // A search center overrides the filter's order, so Closest results are re-sorted around
        // the searched place instead of the customer.
        center?.let {
            filteredLocations = ArrayList(filteredLocations).sortedWith(DistanceComparator(it))
        }

        // If both Favourite and Previous are set, Favourite's message wins; an empty list under
        // any other filter reports no nearby locations.
        val messageType = if (filteredLocations.isEmpty()) {
            val filters = currentState.filters
            when {
                filters?.contains(LocationFilter.Favourite) == true ->
                    LocationMessagesView.MessageType.NO_FAVOURITE

                filters?.contains(LocationFilter.Previous) == true ->
                    LocationMessagesView.MessageType.NO_PREVIOUS_LOCATION

                else -> LocationMessagesView.MessageType.NO_LOCATIONS_NEAR
            }
        } else {
            LocationMessagesView.MessageType.NO_MESSAGE
        }

        val currentHighlighted = currentState.highLightedLocation?.location
        var highlightedLocation = currentHighlighted
        val firstLocation = filteredLocations.firstOrNull()
        // The current highlight is kept only while it is still listed, otherwise the first location is used
        val isFirstLocationHighlighted = shouldMoveMap || currentHighlighted == null ||
                filteredLocations.none { it.id == currentHighlighted.id }
        // For example, with b highlighted and shouldMoveMap false, the list [a, b] keeps b, the
        // list [a, c] highlights a, and an empty list clears the highlight.
        val selectedLocation = if (isFirstLocationHighlighted) firstLocation else null
        if (selectedLocation == null) {
            if (filteredLocations.none { currentHighlighted != null && it.id == currentHighlighted.id }) {
                highlightedLocation = null
            }
        } else {
            highlightedLocation = selectedLocation
        }

        if (shouldMoveMap && highlightedLocation != null) {
            highlightedLocation.geoCoordinate?.let { moveMapToCustomer(it.toLatLng()) }
        }

        // The highlight is stored with false as its second flag, while highlights set from map
        // taps and HighLightLocationEvent use true.
        return currentState.copy(
            isLoading = false,
            locations = filteredLocations,
            messageType = messageType,
            orderType = OrderType.TakeOutOrder,
            highLightedLocation = highlightedLocation?.let { HighlightedLocation(it, false) }
        )
    }

    /**
     * Sends every result of the cached-customer use case to applyResult. init calls it, and so
     * does RefreshEvent, with each call starting a new collection.
     */
    private fun loadCustomer() {
        viewModelScope.launch {
            getCachedCustomerUseCase(Unit).collect { applyResult(it) }
        }
    }

    /**
     * Collects the basket stream for as long as viewModelScope lives.
     */
    private fun subscribeToBasket() {
        viewModelScope.launch {
            subscribeBasketUseCase(BasketUseCaseHolder).collect(BasketCollector(this@LocationSelectViewModel))
        }
    }

    private fun onSearchForLocation(
        filters: Set<LocationFilter>?,
        customerPosition: LatLng?
    ) {
        viewModelScope.launch {
            searchForLocation(filters.orEmpty(), customerPosition)
        }
    }

    /**
     * A success becomes a map move and a filled recentre icon in toEffect, and sets
     * customerPosition in toViewState. A GetCustomerCoordinatesException becomes
     * LocationUnavailableEffect.
     */
    private fun onPermissionChecked() {
        viewModelScope.launch {
            getCoordinatesByUserLocationUseCase(Unit).collect { applyResult(it) }
        }
    }

    /**
     * The suggestions are merged with matching cached locations in toViewState.
     */
    private fun onSearchText(text: String) {
        viewModelScope.launch {
            suggestionsUseCase(SuggestionRequest(text)).collect { applyResult(it) }
        }
    }

    /**
     * Passes the cached locations and the customer position along with the place id.
     */
    private fun onPlaceSelected(placeId: String) {
        viewModelScope.launch {
            locationSearchUseCase(LocationSearchUseCase.GetLocationSearchResultRequest(placeId, locations, getState().customerPosition)).collect { applyResult(it) }
        }
    }

    private fun onChangeFavouriteLocation(location: Location) {
        viewModelScope.launch {
            changeFavouriteLocation(location)
        }
    }

    private fun onDestinationChoose(origin: LatLng, destination: LatLng, mode: Mode) {
        viewModelScope.launch {
            destinationChoose(origin, destination, mode)
        }
    }

    /**
     * Does nothing unless a location change was requested earlier, which stores
     * oldLocationToChange through ChangeLocationRequestedResult.
     */
    private fun onCustomerGrantedChangeLocation() {
        viewState.value?.oldLocationToChange?.let { location ->
            viewModelScope.launch {
                customerGrantedChangeLocation(location)
            }
        }
    }


    /**
     * Events without a branch fall through to the empty else.
     */
    override fun handleEvent(event: Event) {
        when (event) {
            is Event.OnViewCreatedEvent -> {
                onViewCreated(event.locationPickupFlowData)
            }

            is Event.OnLocationListModeChangeEvent -> {
                applyResult(Result2.Success(PartialResult.LocationListModeChangedResult(event.isShownHorizontalLocationList)))
            }

            is Event.OnLocationSelectOnMapEvent -> {
                highlightLocation(event.location, event.centeredOnMap)
            }

            is Event.SelectSearchLocationEvent -> {
                // The chosen search result replaces the displayed list with that single location
                // and clears the suggestions; it is then highlighted and the map moves to it.
                val location = event.location
                emitState(
                    getState().copy(
                        isSearchResult = true,
                        suggestions = emptyList(),
                        locations = listOf(location),
                        messageType = LocationMessagesView.MessageType.NO_MESSAGE
                    )
                )
                highlightLocation(location, true)
            }

            is Event.SearchForSuggestionsEvent -> {
                val text = event.query
                emitState(getState().copy(searchQuery = text))
                // Suggestions are requested from three characters on. Shorter input, such as "ab"
                // or an empty query, drops the search center and restores the filtered cache,
                // moving the map to its first entry.
                if (!text.isNullOrEmpty() && text.length >= 3) {
                    onSearchText(text)
                } else {
                    center = null
                    emitState(toViewState(locations, true).copy(isSearchResult = false))
                }
            }

            is Event.SelectPlaceEvent -> {
                val placeId = event.placeId
                Logger.d("LocationsMap viewModel onPlaceSelected=$placeId")
                onPlaceSelected(placeId)
            }

            is Event.ShowLocationInfoEvent -> {
                applyResult(Result2.Success(PartialResult.LocationDetailsResult(event.location)))
            }

            is Event.SelectLocationEvent -> {
                // When the basket already holds items from another location and multi-location
                // baskets are off, the switch must be confirmed first. A null or empty basket
                // never asks.
                val basket = basket
                val location = event.location
                if (basket != null && basket.orderItems.isNotEmpty() &&
                    basket.location.id != location.id && !appSettings.isMultiLocationBasketEnabled()
                ) {
                    applyResult(Result2.Success(PartialResult.ChangeLocationRequestedResult(basket.location, location)))
                } else {
                    selectLocation(location, event.sharedTransitionView)
                }
            }

            is Event.PermissionCheckedEvent -> {
                setPermissionState(event.isGranted, event.isManually, event.isLocationEnabled)
            }

            is Event.AskPermissionEvent -> {
                applyEffect(Result2.Success(Effect.AskPermissionEffect(false)))
            }

            is Event.RemoveFilterEvent -> {
                applyResult(Result2.Success(PartialResult.FilterRemovedResult(event.filter)))
                searchForLocation()
            }

            is Event.ClearSearchEvent -> {
                applyEffect(Result2.Success(Effect.ClearSearchEffect))
            }

            is Event.ClearSelectionEvent -> {
                // With a known customer position, the filtered list is rebuilt and the map moves
                // to its first entry; without one, the location is reported as unavailable.
                if (getState().customerPosition != null) {
                    emitState(toViewState(locations, true))
                } else {
                    applyResult(Result2.Success(PartialResult.ClearLocationResult))
                }

            }


            is Event.ResetEvent -> {
                showLocationList()
            }

            is Event.ReloadEvent -> {
                // Acts like a manual check with location services on: it selects Closest, starts
                // tracking and fetches the coordinates again.
                setPermissionState(false, true, true)
            }

            is Event.BoundModifierEvent -> {
                // Turns the visible bounds into a BoundModifier around the map center and stores
                // both. It then refreshes the recentre icon and loads locations if none are
                // cached.
                val bounds = event.latLngBounds
                val southwest = bounds.southwest
                val northeast = bounds.northeast
                val latitudeSum = southwest.latitude + northeast.latitude
                val westLongitude = southwest.longitude
                val eastLongitude = northeast.longitude
                // Bounds crossing the antimeridian have the east edge west of the west edge
                val adjustedEastLongitude = if (westLongitude <= eastLongitude) eastLongitude else 360.0 + eastLongitude
                // For example, a west edge of 170 and an east edge of -170 give an adjusted east
                // edge of 190 and a center longitude of (190 + 170) / 2 = 180.
                val mapCenter = LatLng(latitudeSum / 2.0, (adjustedEastLongitude + westLongitude) / 2.0)
                // By default, the offsets are the distance from the center to a point 50.0 away at
                // bearing 45. When the map's north-east corner lies beyond that point in both
                // latitude and longitude, the offsets reach the map's own edge instead.
                val corner = MapUtils.getDestinationPoint(45.0, 50.0, mapCenter)
                var latitudeOffset = corner.latitude - mapCenter.latitude
                var longitudeOffset = corner.longitude - mapCenter.longitude
                if (northeast.latitude > corner.latitude && eastLongitude > corner.longitude) {
                    Logger.d("Bound Modifier map covers a greater area")
                    latitudeOffset = northeast.latitude - mapCenter.latitude
                    longitudeOffset = eastLongitude - mapCenter.longitude
                }
                Logger.d("Bound Modifier values" + BoundModifier(latitudeOffset, longitudeOffset, mapCenter))
                val boundModifier = BoundModifier(latitudeOffset, longitudeOffset, mapCenter)
                emitState(getState().copy(boundModifier = boundModifier, visibleBounds = bounds))
                updateFilterState()
                searchForLocation()
            }

            is Event.FilterChangedEvent -> {
                // Filters are stored before toViewState runs, because it reads the filter from the
                // current state. An unchanged set is ignored.
                val filters = event.filters
                if (getState().filters != filters) {
                    emitState(getState().copy(filters = filters))
                    emitState(toViewState(locations, true))
                }
            }

            is Event.ChangeFavouriteEvent -> {
                // Guests get LoginRequiredEffect. A customer that is not loaded yet is not treated
                // as a guest.
                if (customer?.isGuest == true) {
                    applyEffect(Result2.Success(Effect.LoginRequiredEffect))
                } else {
                    onChangeFavouriteLocation(event.location)
                }
            }

            is Event.DirectionEvent -> {
                val destination = event.destination
                val mode = event.mode
                // Directions need the setting enabled and a known customer position; otherwise the
                // event is ignored.
                if (settingsRepository.isDirectionsEnabled()) {
                    val customerPosition = getState().customerPosition
                    if (customerPosition != null) {
                        onDestinationChoose(customerPosition, destination, mode)
                    }
                }
            }

            is Event.AddOrderMenuItemBasketEvent -> {
                // The cast throws ClassCastException for any flow data other than the reorder
                // flow. The ordered item is added for the tapped location as a takeout order.
                val data = flowData as LocationPickupFlowData.SelectLocationAndProceedToReorderFlowData
                val location = event.location
                val orderItem = data.orderItem
                launchFlowUseCase(
                    addToBasketUseCase,
                    AddToBasketRequest(location.id, OrderType.TakeOutOrder, orderItem.menuItemDetail, orderItem.orderedItem)
                ) { result ->
                    applyResult(result)
                }
            }

            is Event.ForceUpdateFavoriteLocationEvent -> {
                applyResult(Result2.Success(PartialResult.LocationUpdatedResult(event.freshLocation)))
            }

            Event.ConfirmLocationEvent -> {
                onCustomerGrantedChangeLocation()
            }

            Event.RefreshEvent -> {
                loadCustomer()
            }

            is Event.HighLightLocationEvent -> {
                // Unlike OnLocationSelectOnMapEvent, this sets the highlight without moving the
                // map or emitting an effect.
                emitState(getState().copy(highLightedLocation = HighlightedLocation(event.location, true)))
            }

            Event.MapReadyEvent -> {
                emitState(getState().copy(isMapReady = true))
            }

            Event.LocateUserEvent -> {
                // When the icon is disabled, a tap resets the permission-asked flag and starts a
                // permission check with true. When unfilled, it moves the map to the customer.
                // When filled, the customer is already visible and nothing happens.
                when (getState().reCentreIcon) {
                    RecentreIcon.DisabledRecentreIcon -> {
                        appSettings.getLocationSettings().setPermissionAsked(false)
                        applyEffect(Result2.Success(Effect.CheckPermissionEffect(true)))
                    }

                    RecentreIcon.FilledRecentreIcon -> {}

                    RecentreIcon.UnfilledRecentreIcon -> {
                        moveMapToCustomer(getState().customerPosition)
                    }

                    else -> {}
                }
            }

            Event.ScreenLoadedEvent -> {
                applyEffect(Result2.Success(Effect.ShowMapEffect))
            }

            is Event.CheckLocationServiceStateEvent -> {
                // Re-checks the permission only when services come on after being recorded as off.
                if (event.isEnabled && !isLocationEnabled) {
                    applyEffect(Result2.Success(Effect.CheckPermissionEffect(false)))
                }
            }

            is Event.MapIdleEvent -> {
                // Each time the map stops, the recentre icon is refreshed and locations are loaded
                // if the cache is still empty.
                updateFilterState()
                searchForLocation()
            }

            else -> {}
        }
    }

    /**
     * Customer coordinates are checked first because, besides moving the map, they switch the
     * recentre icon to filled. Other successes map one to one, and an Effect passed as data is
     * returned unchanged. Loading and unmatched data give no effect.
     */
    override fun toEffect(result: Result2<*>): Effect? {
        if (result is Result2.Success) {
            val data = result.data
            if (data is GetCoordinatesByUserLocationUseCase.GetCustomerCoordinatesResult) {
                val location = data.location
                emitState(getState().copy(reCentreIcon = RecentreIcon.FilledRecentreIcon))
                return Effect.MoveMapEffect(
                    LatLng(
                        location.latitude,
                        location.longitude
                    )
                )
            }
            // LocationNotFoundResult shows the list only while the permission-asked flag reads
            // true. A return selection is sent with an empty list, and a change request passes
            // only the current location's name.
            return when (data) {
                is PartialResult.LocationNotFoundResult ->
                    if (settingsRepository.getLocationSettings().isPermissionAsked) {
                        Effect.ShowLocationListEffect
                    } else {
                        null
                    }

                is PartialResult.LocationHighlightedResult -> Effect.LocationSelectedOnMapEffect(data.location)
                is PartialResult.ClearLocationResult -> Effect.LocationUnavailableEffect
                is PartialResult.LocationDetailsResult -> Effect.ShowLocationDetailsEffect(data.location)
                is PartialResult.LocationConfirmedResult -> Effect.ShowLocationMenuEffect(data.location, data.view)
                is PartialResult.ReorderLocationSelectedResult -> Effect.OnSelectedLocationForReorderEffect(data.location)
                is PartialResult.ReturnLocationSelectedResult -> Effect.OnSelectedLocationForReturnEffect(data.location, emptyList())
                is PartialResult.FilterRemovedResult -> Effect.RemoveFilterEffect(data.filter)
                is GetDirectionResult -> Effect.ShowDirectionEffect(data.direction)
                is AddedToBasketResult -> Effect.OnMenuItemAddedToBasketEffect(data.restaurantId, OrderType.TakeOutOrder)
                is PartialResult.ChangeLocationRequestedResult -> Effect.AskChangeLocationEffect(data.currentLocation.name)
                is Effect -> data
                else -> null
            }
        } else if (result is Result2.Error) {
            // A failed coordinate lookup means the location is unavailable, and server errors
            // carry their description. Any other exception shows its localized message or a fixed
            // fallback text.
            val exception = result.exception
            return when (exception) {
                is GetCoordinatesByUserLocationUseCase.GetCustomerCoordinatesException -> Effect.LocationUnavailableEffect
                is ServerException -> Effect.ErrorEffect(exception.errorDescription)
                is ConnectionException -> Effect.NoConnectionEffect
                else -> Effect.ErrorEffect(exception.localizedMessage ?: "Unknown Exception")
            }
        }

        return null
    }

    /**
     * Builds the next state from the current one. Loading sets isLoading, Error clears it, and
     * each Success payload has its own branch. Removing the last filter leaves an empty set, which
     * toViewState(List, Boolean) treats like All. Some branches also set fields or emit effects.
     */
    override fun toViewState(result: Result2<*>): ViewState {
        val state = getState()

        // Every Success payload passed to applyResult needs a branch below, or toViewState throws
        // IllegalArgumentException.
        return when (result) {
            is Result2.Success -> when (val data = result.data) {
                is PartialResult.UpdateViewStateResult -> data.viewState

                is SuggestionResult -> {
                    // Cached locations whose name or formatted address contains the query,
                    // ignoring case, come before the place suggestions. For example, five matches
                    // give three location items followed by all the suggestions.
                    val query = data.query
                    val matchingLocations = locations.filter { location ->
                        location.name.contains(query, true) ||
                                location.address?.let { it.format().contains(query, true) } == true
                    }
                    val locationItems = matchingLocations.map { PredictionItem.LocationSuggestion(it) }
                    val items = ArrayList<PredictionItem>()
                    var suggestions = data.suggestions
                    // At most three matching locations are shown before the place suggestions
                    locationItems.takeIf { it.isNotEmpty() }?.take(3)?.let {
                        suggestions = suggestions.toMutableList()
                        items.addAll(it)
                    }
                    items.addAll(suggestions)
                    getState().copy(suggestions = items)
                }

                is GetCoordinatesByUserLocationUseCase.GetCustomerCoordinatesResult -> {
                    // Loading stays on only while no locations are shown. The stored position
                    // feeds Closest sorting, distance messages and the recentre icon.
                    val currentState = getState()
                    getState().copy(
                        isLoading = currentState.locations.isEmpty(),
                        suggestions = emptyList(),
                        customerPosition = LatLng(data.location.latitude, data.location.longitude)
                    )
                }

                is GetCachedCustomerUseCase.GetCachedCustomerResult -> {
                    val loadedCustomer = data.customer
                    // Also kept in the field so the Previous filter and the guest check can read
                    // it outside the state.
                    customer = loadedCustomer
                    getState().copy(customer = loadedCustomer)
                }

                is LocationSearchUseCase.GetLocationSearchResultResult -> {
                    val currentState = getState()
                    // The map moves to the first found location, or to the search center when
                    // nothing was found or the first result has no coordinates. The center is kept
                    // for re-sorting later lists.
                    val highlightedLocation = data.sortedLocations.firstOrNull()?.let {
                        HighlightedLocation(it, currentState.isShownHorizontalLocationList)
                    }
                    var position = data.center
                    center = position
                    highlightedLocation?.location?.geoCoordinate?.let { position = it.toLatLng() }
                    if (position != null) {
                        moveMapToCustomer(position)
                    }
                    val foundLocations = data.sortedLocations
                    // NO_SEARCHED_LOCATIONS appears only when the search found nothing.
                    val messageType = LocationMessagesView.MessageType.NO_SEARCHED_LOCATIONS
                        .takeIf { foundLocations.isEmpty() }
                    currentState.copy(
                        isSearchResult = true,
                        suggestions = emptyList(),
                        locations = foundLocations,
                        messageType = messageType ?: LocationMessagesView.MessageType.NO_MESSAGE,
                        highLightedLocation = highlightedLocation
                    )
                }

                is ChangeFavoriteLocationResult -> updateLocation(data.location)

                is LocationsResult -> onLocationsLoaded(data.request.customerPosition, data.locations)

                is PartialResult.LocationNotFoundResult -> state

                is PartialResult.FilterRemovedResult ->
                    state.copy(filters = state.filters?.filter { it != data.filter }?.toSet())

                is PartialResult.ChangeLocationRequestedResult ->
                    state.copy(oldLocationToChange = data.currentLocation, newLocationToChange = data.newLocation)

                is PartialResult.ClearLocationResult,
                is PartialResult.LocationDetailsResult,
                is PartialResult.LocationConfirmedResult,
                is GetDirectionResult,
                is PartialResult.ReorderLocationSelectedResult,
                is PartialResult.ReturnLocationSelectedResult -> state.copy(isLoading = false)

                is PartialResult.LocationHighlightedResult ->
                    state.copy(highLightedLocation = HighlightedLocation(data.location, true))

                is PartialResult.LocationListModeChangedResult ->
                    state.copy(isShownHorizontalLocationList = data.isShownHorizontalLocationList)

                is AddedToBasketResult -> state.copy(isLoading = false)

                is PartialResult.LocationUpdatedResult -> updateLocation(data.location)

                is GetLocationByIdUseCase.GetLocationByIdResult ->
                    state.copy(isLoading = false, isShowingProgress = false)

                else -> throw IllegalArgumentException("Success is not handled for data = $data")
            }

            is Result2.Error -> state.copy(isLoading = false)

            is Result2.Loading -> state.copy(isLoading = true)
        }
    }


    companion object {
        const val PERMISSION_CHECK_DELAY = 0

        private val DEFAULT_MAP_POSITION = LatLng(27.8736, -88.9047)
    }
}
