/*
 * Drives a campus pickup location picker. The first view-created event starts observing the
 * selected brand and switches to that brand's location list, sending every emitted result to
 * applyResult. Other events are turned into results or effects directly, and many are ignored. The
 * overrides toViewState and toEffect map each result into the screen state and into a one-off
 * effect such as navigation or an error message. The pickup flow data stored from the view-created
 * event decides what choosing a location does, and whether only scan-and-pay locations are kept.
 */
package com.lorlalin.shared.features.location.pickup

import androidx.lifecycle.viewModelScope
import app.api2.Result2
import app.orders.OrderEvent
import app.orders.OrderEventSender
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCase
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCaseRequest
import com.lorlalin.shared.data.network.LocationFilter
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.location.GetCoordinatesByUserLocationUseCase
import com.lorlalin.shared.features.location.ChangeFavoriteLocationRequest
import com.lorlalin.shared.features.location.ChangeFavoriteLocationResult
import com.lorlalin.shared.features.location.ChangeFavoriteLocationUseCase
import com.lorlalin.shared.features.location.LocationsByBrandRequest
import com.lorlalin.shared.features.location.LocationsByBrandResult
import com.lorlalin.shared.features.location.LocationsByBrandUseCase
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import com.lorlalin.shared.features.order.details.AddToBasketRequest
import com.lorlalin.shared.features.order.details.AddToBasketUseCase
import com.lorlalin.shared.features.order.details.AddedToBasketResult
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import locationselect.LocationSelectContract

class LocationSelectionCampusBasedViewModel(
    gccuc: GetCachedCustomerUseCase,
    private val locationRepository: LocationsByBrandUseCase,
    private val brandRepository: ObserveSelectedBrandUseCase,
    gcbuluc: GetCoordinatesByUserLocationUseCase,
    private val locationSearchRepository: ChangeFavoriteLocationUseCase,
    private val appSettings: AppSettings,
    private val analyticsTracker: OrderEventSender,
    private val addToBasketUseCase: AddToBasketUseCase
) : BaseViewModel<LocationSelectContract.Event, LocationSelectContract.ViewState, LocationSelectContract.Effect>(), LocationSelectContract {

    /**
     * Set only by OnViewCreatedEvent. SelectLocationEvent, AddOrderMenuItemBasketEvent and the
     * scan-and-pay filter in toViewState all read it, so they throw
     * UninitializedPropertyAccessException if they run before the first view-created event.
     */
    private lateinit var flowData: LocationPickupFlowData
    /**
     * Ensures the brand and location observation is launched only once for this view model. Later
     * view-created events only replace flowData.
     */
    private var hasStarted = false

    override fun handleEvent(event: LocationSelectContract.Event) {
        when (event) {
            is LocationSelectContract.Event.OnViewCreatedEvent -> {
                // Assigned before the hasStarted check, so a repeated view-created event still
                // switches the flow type even though no new collection starts.
                flowData = event.locationPickupFlowData
                if (hasStarted) return
                viewModelScope.launch {
                    // flatMapLatest cancels the inner flow whenever the brand flow emits again. If
                    // brand A's locations are still being collected and brand B arrives, A's
                    // location flow stops and B's starts.
                    brandRepository.invokeFlow(ObserveSelectedBrandUseCaseRequest)
                        .flatMapLatest { result ->
                            when (result) {
                                is Result2.Error -> flowOf(result)
                                is Result2.Loading -> flowOf(result)
                                is Result2.Success -> {
                                    val brand = result.data.selectedBrand
                                    // A success with no selected brand becomes an error carrying
                                    // NeedToChooseBrandException, which toEffect turns into
                                    // RecentreMapEffect.
                                    if (brand == null) flowOf(Result2.Error(NeedToChooseBrandException))
                                    else locationRepository.invokeFlow(LocationsByBrandRequest(brand))
                                }
                            }
                        }
                        .collect {
                            applyResult(it)
                        }
                }
                // launch returns without suspending, so the flag is set within this same call,
                // before any later event is handled.
                hasStarted = true
            }
            is LocationSelectContract.Event.ShowLocationInfoEvent -> applyResult(
                Result2.Success(LocationSelectContract.PartialResult.LocationDetailsResult(event.location))
            )
            is LocationSelectContract.Event.SelectLocationEvent -> when (val currentFlowData = flowData) {
                is LocationPickupFlowData.SelectLocationAndProceedToReorderFlowData -> applyResult(
                    Result2.Success(
                        LocationSelectContract.PartialResult.ReorderLocationSelectedResult(
                            event.location
                        )
                    )
                )
                is LocationPickupFlowData.SelectForReturnFlowData -> applyEffect(
                    Result2.Success(
                        LocationSelectContract.Effect.OnSelectedLocationForReturnEffect(
                            event.location, currentFlowData.filterOrderTypes
                        )
                    )
                )
                else -> applyResult(
                    Result2.Success(
                        LocationSelectContract.PartialResult.LocationConfirmedResult(
                            event.location, event.sharedTransitionView
                        )
                    )
                )
            }
            is LocationSelectContract.Event.MapReadyEvent -> applyResult(
                Result2.Success(
                    LocationSelectContract.PartialResult.CancelResult
                )
            )
            is LocationSelectContract.Event.ChangeFavouriteEvent -> {
                val location = event.location
                // Runs asynchronously. The current list is read inside the coroutine, so it
                // reflects the state when the coroutine starts, not when the event arrived.
                viewModelScope.launch {
                    val state = viewState.value
                    // With no published state yet, the request gets an empty list.
                    val currentLocations = state?.locations ?: emptyList()
                    locationSearchRepository
                        .invokeFlow(
                            ChangeFavoriteLocationRequest(
                                location,
                                currentLocations
                            )
                        )
                        .collect { result ->
                            if (result is Result2.Success) {
                                // Analytics fire only on success, with the location id as the
                                // event name.
                                analyticsTracker.sendAll((OrderEvent.NamedEvent(location.id.toString())))
                            }
                            // Every result, including Loading and Error, is forwarded, so the
                            // loading flag and any error effect follow the request.
                            applyResult(result)
                        }
                }
            }
            is LocationSelectContract.Event.AddOrderMenuItemBasketEvent -> {
                // Sent back for the location the reorder flow selected: the order item goes into
                // that location's take-out basket.
                val orderItem = (flowData as LocationPickupFlowData.SelectLocationAndProceedToReorderFlowData).orderItem
                // Reached only after the cast above succeeds. In any flow other than the reorder
                // flow, that cast throws ClassCastException and nothing is launched.
                viewModelScope.launch {
                    // Always a take-out basket for the event's location. A success yields
                    // AddedToBasketResult, which toEffect turns into OnMenuItemAddedToBasketEffect
                    // with the same take-out order type.
                    addToBasketUseCase
                        .invokeFlow(AddToBasketRequest(event.location.id, OrderType.TakeOutOrder, orderItem.menuItemDetail, orderItem.orderedItem))
                        .collect { applyResult(it) }
                }
            }
            LocationSelectContract.Event.ClearFiltersEvent -> {
                // Emits the private LoadingEvent marker. toViewState maps it to isMapReady = true,
                // and toEffect returns null for it, so no effect is produced.
                applyResult(Result2.Success(LoadingEvent))
            }
            is LocationSelectContract.Event.PermissionCheckedEvent,
            LocationSelectContract.Event.ReloadEvent,
            LocationSelectContract.Event.RefreshEvent,
            is LocationSelectContract.Event.ConfirmLocationEvent,
            LocationSelectContract.Event.ResetEvent,
            is LocationSelectContract.Event.ClearSelectionEvent,
            is LocationSelectContract.Event.RetryEvent,
            LocationSelectContract.Event.LocateUserEvent,
            is LocationSelectContract.Event.NavigateBackEvent,
            is LocationSelectContract.Event.SearchForSuggestionsEvent,
            is LocationSelectContract.Event.DismissEvent,
            is LocationSelectContract.Event.SelectSearchLocationEvent,
            LocationSelectContract.Event.ClearSearchEvent,
            is LocationSelectContract.Event.SelectPlaceEvent,
            is LocationSelectContract.Event.CheckLocationServiceStateEvent,
            is LocationSelectContract.Event.ForceUpdateFavoriteLocationEvent,
            is LocationSelectContract.Event.OnLocationListModeChangeEvent,
            is LocationSelectContract.Event.OnLocationSelectOnMapEvent,
            is LocationSelectContract.Event.FilterChangedEvent,
            is LocationSelectContract.Event.RemoveFilterEvent,
            is LocationSelectContract.Event.DirectionEvent,
            LocationSelectContract.Event.ScreenLoadedEvent,
            is LocationSelectContract.Event.HighLightLocationEvent,
            is LocationSelectContract.Event.BoundModifierEvent,
            LocationSelectContract.Event.AskPermissionEvent,
            LocationSelectContract.Event.HideProgressEvent,
            LocationSelectContract.Event.MapIdleEvent,
            LocationSelectContract.Event.ShowMapEvent -> {
                // Not handled by this screen
            }

        }
    }

    /**
     * Success data is matched by type. Types not listed, such as LocationsByBrandResult or
     * ChangeFavoriteLocationResult, give null, so they only change state. Loading never produces
     * an effect.
     */
    override fun toEffect(result: Result2<*>): LocationSelectContract.Effect? {
        return when (result) {
            is Result2.Success -> when (val data = result.data) {
                is LocationSelectContract.Effect.OnSelectedLocationForReturnEffect -> data
                is LocationSelectContract.PartialResult.LocationDetailsResult -> {
                    LocationSelectContract.Effect.ShowLocationDetailsEffect(data.location)
                }
                is LocationSelectContract.PartialResult.LocationConfirmedResult -> {
                    LocationSelectContract.Effect.ShowLocationMenuEffect(
                        data.location,
                        data.view
                    )
                }
                is LocationSelectContract.PartialResult.CancelResult -> {
                    // MapReadyEvent is sent as CancelResult, so a ready map ends up requesting a
                    // location service check.
                    LocationSelectContract.Effect.CheckLocationServiceEffect
                }
                is LocationSelectContract.PartialResult.ReorderLocationSelectedResult -> {
                    LocationSelectContract.Effect.OnSelectedLocationForReorderEffect(data.location)
                }
                is AddedToBasketResult -> {
                    // The order type is fixed to TakeOutOrder, matching the request built for
                    // AddOrderMenuItemBasketEvent.
                    LocationSelectContract.Effect.OnMenuItemAddedToBasketEffect(data.restaurantId, OrderType.TakeOutOrder)
                }
                else -> null
            }
            is Result2.Error -> when (result.exception) {
                is ServerException -> {
                    LocationSelectContract.Effect.ErrorEffect(result.exception.errorDescription)
                }
                is ConnectionException -> {
                    // A connection failure does not show an error message. It produces
                    // ClearFilterEffect instead.
                    LocationSelectContract.Effect.ClearFilterEffect
                }
                is NeedToChooseBrandException -> {
                    LocationSelectContract.Effect.RecentreMapEffect
                }
                else -> {
                    // NeedToChooseBrandException and other exceptions built without a message have
                    // a null localizedMessage. For any exception not matched above, that null
                    // falls back to the fixed text.
                    LocationSelectContract.Effect.ErrorEffect(
                        result.exception.localizedMessage ?: "Unknown Exception"
                    )
                }
            }
            is Result2.Loading -> null
        }
    }

    /**
     * Starts from currentState and returns a copy of it. Error and Loading only toggle isLoading.
     * Success data types not listed below, such as LocationDetailsResult, return the state
     * unchanged.
     */
    override fun toViewState(result: Result2<*>): LocationSelectContract.ViewState {
        var state = currentState()
        when (result) {
            is Result2.Error -> state = state.copy(
                isLoading = false
            )
            is Result2.Loading -> state = state.copy(
                isLoading = true
            )
            is Result2.Success -> when (val data = result.data) {
                is LoadingEvent -> {
                    state = state.copy(
                        isMapReady = true
                    )
                }
                is GetCachedCustomerUseCase.GetCachedCustomerResult -> {
                    state = state.copy(
                        customer = data.customer
                    )
                }
                is LocationsByBrandResult -> {
                    val brand = data.brand
                    val current = currentState()
                    val messageType = when {
                        data.locations.isEmpty() -> {
                            // An empty list shows NO_FAVOURITE only when the Favourite filter is
                            // present. If filters is null, the comparison with true fails and
                            // NO_LOCATIONS_FOR_CAMPUS is used.
                            when (current.filters?.contains(LocationFilter.Favourite) == true) {
                                true -> LocationMessagesView.MessageType.NO_FAVOURITE
                                false -> LocationMessagesView.MessageType.NO_LOCATIONS_FOR_CAMPUS
                            }
                        }
                        else -> LocationMessagesView.MessageType.NO_MESSAGE
                    }
                    // Built from a fresh currentState read, not from the state variable. Neither
                    // has changed at this point, so the result is the same.
                    state = current.copy(
                        isLoading = false,
                        locations = data.locations.filterScanAndPayLocations(),
                        messageType = messageType,
                        orderType = OrderType.TakeOutOrder,
                        brand = brand
                    )
                }
                is AddedToBasketResult -> state = state.copy(
                    isLoading = false
                )
                is ChangeFavoriteLocationResult -> {
                    // The favourite change returns the whole list, which is filtered again the
                    // same way as a brand's location list.
                    state = state.copy(
                        isLoading = false,
                        locations = data.locations.filterScanAndPayLocations()
                    )
                }
            }
        }
        return state
    }

    /**
     * Filters only in ScanAndPaySearchFlowData. A location stays when its preferences exist and
     * isScanAndPayOrder is true. For example, [A with scan-and-pay, B with null preferences]
     * becomes [A].
     */
    private fun List<Location>.filterScanAndPayLocations(): List<Location> {
        return when (flowData) {
            is LocationPickupFlowData.ScanAndPaySearchFlowData -> filter {
                it.preferences?.isScanAndPayOrder() == true
            }
            else -> return this
        }
    }

    /**
     * Until a ViewState has been published, a fresh default state is built on each call.
     */
    private fun currentState(): LocationSelectContract.ViewState {
        return viewState.value
            ?: run {
                // Nothing is stored here, so until a state is published, every call builds a new
                // default Customer.
                val customer = Customer()
                LocationSelectContract.ViewState(
                    isLoading = false,
                    isShowingProgress = false,
                    isMapReady = false,
                    isDeliveryEnabled = false,
                    locations = emptyList(),
                    suggestions = emptyList(),
                    customer = customer
                )
            }
    }

    /**
     * Private marker passed as success data for ClearFiltersEvent. Only this class can produce or
     * match it.
     */
    private object LoadingEvent

    /**
     * Has no message. toEffect matches it explicitly, so it never reaches the generic error
     * branch.
     */
    internal object NeedToChooseBrandException : Exception()

}
