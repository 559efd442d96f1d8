/*
 * Drives the delivery-location screen by turning UI events into use-case calls and result objects,
 * then mapping each Result to a new LocationDeliveryState in toViewState and to at most one
 * LocationDeliveryEffect in toEffect. Most handlers wrap their outcome in Result.Success and pass
 * it to applyResult, while emitResult passes a result to applyEffect instead, so only an effect
 * can come of it. flowData must be set by OnViewCreatedEvent before any handler that reads it.
 * customer is cached from the observed customer result, and later address selection and back
 * handling read it. Longer lookups run as helper actions or fetches on viewModelScope, each given
 * this view model.
 */
package com.lorlalin.shared.features.location.delivery

import android.util.Patterns
import androidx.lifecycle.viewModelScope
import app.orders.OrderEventSender
import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.PlaceDetails
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetObservableCustomerRequest
import com.lorlalin.shared.domain.usecases.GetObservableCustomerResult
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.location.GetCoordinatesByUserLocationUseCase
import com.lorlalin.shared.features.location.ChangeFavoriteLocationResult
import com.lorlalin.shared.features.location.ChangeFavoriteLocationUseCase
import com.lorlalin.shared.features.location.GetAddressUseCase
import com.lorlalin.shared.features.location.SuggestionResult
import com.lorlalin.shared.features.location.SuggestionsUseCase
import com.lorlalin.shared.features.location.delivery.LocationDeliveryFragment.LocationDeliveryFlowData
import com.lorlalin.shared.features.location.delivery.view.LocationDeliveryView.ScreenStateType
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView.MessageType
import com.lorlalin.shared.features.order.details.AddToBasketRequest
import com.lorlalin.shared.features.order.details.AddToBasketUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import app.location.delivery.LocationDeliveryContract
import app.location.delivery.LocationDeliveryContract.LocationDeliveryEffect
import app.location.delivery.LocationDeliveryContract.LocationDeliveryEvent
import app.location.delivery.LocationDeliveryContract.LocationDeliveryState
import app.location.delivery.LocationDeliveryContract.ScreenResult
import kotlinx.coroutines.launch
import app.logging.Logger
import mapping.AvailabilityUtil
import app.api2.Result2 as Result
import app.validation.PasswordValidator

/**
 * Dependencies declared as public val, such as suggestionUseCase, placeDetailsUseCase and
 * nearestLocationUseCase, can be reached by the fetch and action objects that receive this
 * instance; the private ones are reachable only from this class.
 */
class LocationDeliveryViewModel(
    val suggestionUseCase: SuggestionsUseCase,
    val placeDetailsUseCase: GetAddressDetailsUseCase,
    val getAddressUseCase: GetAddressUseCase,
    private val coordinatesUseCase: GetCoordinatesByUserLocationUseCase,
    val searchDeliveryLocationsUseCase: SearchDeliveryLocationsUseCase,
    private val getObservableCustomerUseCase: GetObservableCustomerUseCase,
    val nearestLocationUseCase: GetNearestLocationUseCase,
    private val addToBasketUseCase: AddToBasketUseCase,
    private val appSettings: AppSettings,
    private val validator: PasswordValidator,
    private val getObservableDeliveryAddressesUseCase: GetObservableDeliveryAddressesUseCase,
    private val addDeliveryAddressesUseCase: AddDeliveryAddressesUseCase,
    private val deleteDeliveryAddressesUseCase: DeleteDeliveryAddressesUseCase,
    private val updateDeliveryAddressesUseCase: UpdateDeliveryAddressesUseCase,
    val changeFavoriteLocationUseCase: ChangeFavoriteLocationUseCase,
    val analyticsTracker: OrderEventSender,
) : BaseViewModel<LocationDeliveryEvent, LocationDeliveryState, LocationDeliveryEffect>(), LocationDeliveryContract {

    /**
     * Assigned only in OnViewCreatedEvent. Reading it earlier, as findLocationForDeliveryAddress,
     * OnAddressSelectedEvent and ReorderLocationSelectedEvent do, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var flowData: LocationDeliveryFlowData
    /**
     * Replaced on every GetObservableCustomerResult in toViewState. While it is still null,
     * GoBackEvent treats the user like a guest, and the location-result branches of toEffect skip
     * selectLocations.
     */
    var customer: Customer? = null

    /**
     * Returns the published view state, or builds a default when viewState holds none: not
     * loading, MAP screen, no message, empty address and location lists, and no selected place or
     * address id.
     */
    fun state(): LocationDeliveryState {
        return viewState.value ?: run {
            LocationDeliveryState(
                false,
                ScreenStateType.MAP,
                null,
                false,
                MessageType.NO_MESSAGE,
                null,
                emptyList(),
                false,
                emptyList(),
                false,
                null
            )
        }
    }

    /**
     * Starts from the current state and returns a changed copy: Loading sets isLoading, Error
     * clears it, and Success is switched on the type of its data. Some branches copy from state()
     * instead of newState; both hold the same value at that point, because newState has not been
     * changed yet. Any Success data type not listed here throws IllegalArgumentException, so a new
     * result type must get a branch here before it is applied.
     */
    override fun toViewState(result: Result<*>): LocationDeliveryState {
        var newState = state()
        when (result) {
            is Result.Success -> when (val data = result.data) {
                is SuggestionResult,
                is LocationDeliveryEffect.ShowEmptyStateEffect,
                -> newState = newState.copy(isLoading = false)

                is PlaceDetailsResult -> newState = newState.copy(
                    isLoading = false,
                    selectedPlaceDetails = data.placeDetails,
                    showMsg = false
                )

                is ScreenResult.UpdateScreenWithSearchQueryResult -> {
                    // clearMap is true when the search text was emptied, so the selected place is
                    // dropped with the map pin; with text present, the place is kept while the
                    // screen type changes.
                    newState = newState.copy(
                        screenStateType = data.updateScreenStateType,
                        selectedPlaceDetails = if (data.clearMap) null else newState.selectedPlaceDetails
                    )
                }

                is UserCurrentAddressResult -> newState = newState.copy(
                    isLoading = false,
                    screenStateType = ScreenStateType.MAP,
                    selectedPlaceDetails = data.address
                )

                is GetAddressUseCase.AddressResult -> {
                    // A looked-up address replaces the selected place but keeps the current screen
                    // type, unlike UserCurrentAddressResult, which also forces MAP.
                    newState = newState.copy(
                        isLoading = false,
                        selectedPlaceDetails = data.address
                    )
                }

                is ScreenResult.CancelResult -> {
                    // Cancelling always returns to the map, whatever list screen was showing.
                    newState = newState.copy(screenStateType = ScreenStateType.MAP)
                }

                is GetCoordinatesByUserLocationUseCase.GetCustomerCoordinatesResult -> newState = newState.copy(isLoading = false)

                is AddDeliveryAddressesResult -> {
                    // After a save, the list shown comes from the result, the screen type follows
                    // screenStateTypeFor, and the map selection is cleared, so the next search
                    // starts without a pin.
                    newState = newState.copy(
                        isLoading = false,
                        screenStateType = screenStateTypeFor(data.addresses),
                        selectedPlaceDetails = null,
                        deliveryAddresses = data.addresses
                    )
                }

                is GetObservableCustomerResult -> {
                    // The customer is cached before the copy because handleEvent and toEffect read
                    // the field. A guest is moved to SIGN_IN_TO_SEE, while a signed-in customer
                    // keeps whatever screen type was showing.
                    customer = data.customer
                    newState = state().copy(
                        isLoading = false,
                        screenStateType = if (customer?.isGuest == true) {
                            ScreenStateType.SIGN_IN_TO_SEE
                        } else {
                            newState.screenStateType
                        },
                        customer = customer
                    )
                }

                is GetObservableDeliveryAddressesResult -> {
                    // Gives the same outcome as screenStateTypeFor(data.addresses): zero saved
                    // addresses shows EMPTY_ADDRESSES, and one or more shows ADDRESSES.
                    newState =
                        if (data.addresses.isEmpty()) {
                            state().copy(
                                isLoading = false,
                                screenStateType = ScreenStateType.EMPTY_ADDRESSES,
                                deliveryAddresses = data.addresses
                            )
                        } else {
                            state().copy(
                                isLoading = false,
                                screenStateType = ScreenStateType.ADDRESSES,
                                deliveryAddresses = data.addresses
                            )
                        }
                }

                is ScreenResult.LocationSettingsResult -> {
                    // DisableLocationMessageEvent stores this preference. Once it is set, any
                    // location message is hidden here; otherwise only the loading flag is cleared
                    // and the current message stays.
                    if (appSettings.locationPreferences().isLocationMessageHidden()) {
                        newState = state().copy(
                            isLoading = false,
                            showMsg = false,
                            messageType = MessageType.NO_MESSAGE
                        )
                    } else {
                        newState = state().copy(isLoading = false)
                    }
                }

                is ScreenResult.RequestLocationPermissionResult -> newState = newState.copy(isLoading = false)

                is ScreenResult.SelectionClearedResult,
                ScreenResult.HideLocationMessageResult,
                ScreenResult.LocationMessageDisabledResult,
                -> newState = newState.copy(
                    isLoading = false,
                    showMsg = false,
                    messageType = MessageType.NO_MESSAGE
                )

                is ScreenResult.LocationInfoResult,
                is ScreenResult.ExitResult,
                is ScreenResult.ConfirmResult,
                is ScreenResult.GoBackResult,
                is LocationDeliveryEffect.ShowLoadingEffect,
                is LocationDeliveryEffect.ShowMapEffect,
                -> newState = newState.copy(isLoading = false)

                is UpdateDeliveryAddressesResult -> newState = newState.copy(
                    isLoading = false,
                    screenStateType = screenStateTypeFor(data.addresses),
                    deliveryAddresses = data.addresses
                )

                is LocationsDeliveryResult -> {
                    // The screen returns to the map, and an empty result shows the
                    // NO_LOCATIONS_NEAR message. For example, zero nearby locations gives showMsg
                    // true, and three give NO_MESSAGE with showMsg false.
                    val locations = data.locations
                    newState = state().copy(
                        isLoading = false,
                        screenStateType = ScreenStateType.MAP,
                        showMsg = locations.isEmpty(),
                        messageType = if (locations.isEmpty()) {
                            MessageType.NO_LOCATIONS_NEAR
                        } else {
                            MessageType.NO_MESSAGE
                        }
                    )
                }

                is SearchDeliveryLocationsResult -> newState = newState.copy(isLoading = false)

                is LocationDeliveryResult -> newState = newState.copy(
                    isLoading = false,
                    locationsToChoose = emptyList(),
                    deliveryAddressId = null
                )

                is ProposeToChooseLocationResult -> newState = newState.copy(
                    isLoading = false,
                    locationsToChoose = data.locations,
                    deliveryAddressId = data.deliveryAddressId
                )

                is ScreenResult.BackPressedResult -> {
                    // Back from the map switches to the address list or its empty state. From any
                    // other screen type the state is left as it is, and toEffect closes the screen
                    // because shouldClose was true.
                    newState = state()
                    if (newState.screenStateType == ScreenStateType.MAP) {
                        newState = newState.copy(screenStateType = screenStateTypeFor(state().deliveryAddresses))
                    }
                }

                is LocationDeliveryEffect.ShowDeliveryAddressDetailsEffect,
                is LocationDeliveryEffect.EditDeliveryAddressDetailsEffect,
                is LocationDeliveryEffect.NeededSignUpEffect,
                BlankAddressResult,
                EmptyLocationsResult,
                -> Unit

                is ScreenResult.CancelEditingDeliveryAddressResult -> newState = newState.copy(
                    isLoading = false,
                    screenStateType = screenStateTypeFor(newState.deliveryAddresses)
                )

                is DeleteDeliveryAddressesResult -> newState = newState.copy(
                    isLoading = false,
                    screenStateType = screenStateTypeFor(data.addresses),
                    deliveryAddresses = data.addresses
                )

                is ChangeFavoriteLocationResult -> newState = newState.copy(
                    isLoading = false,
                    locationsToChoose = data.locations
                )

                is ItemAddedReorderResult,
                is ScreenResult.NearestLocationDeliveryReturnResult,
                is ScreenResult.NearestLocationDeliveryReorderResult,
                is EmptyDeliveryAddressesResult,
                -> newState = newState.copy(isLoading = false)

                else -> throw IllegalArgumentException("Success is not handled for data = $data")
            }
            is Result.Error -> newState = newState.copy(isLoading = false)
            is Result.Loading -> newState = newState.copy(isLoading = true)
        }
        // The same result object is also passed to toEffect, which may add a one-shot effect on
        // top of this state.
        return newState
    }

    /**
     * Maps a result to at most one effect; null means nothing to emit. Effects that this class
     * wrapped in Result.Success pass through unchanged, while the location-result branches call
     * selectLocations as a side step and return null themselves. Every Error yields an effect: a
     * ServerException shows its errorDescription, a ConnectionException navigates back, and any
     * other exception shows its localized message or the fixed fallback text.
     */
    override fun toEffect(result: Result<*>): LocationDeliveryEffect? {
        return when (result) {
            is Result.Success -> when (val data = result.data) {
                is SuggestionResult -> LocationDeliveryEffect.ShowSearchSuggestionsEffect(
                    data.suggestions
                )

                is LocationDeliveryEffect.ShowEmptyStateEffect -> data

                is GetCoordinatesByUserLocationUseCase.GetCustomerCoordinatesResult -> {
                    // Converts the customer coordinates into a map LatLng, which the MoveMapEffect
                    // carries to the view.
                    val latLng = LatLng(
                        data.location.latitude,
                        data.location.longitude
                    )
                    LocationDeliveryEffect.MoveMapEffect(latLng)
                }

                is LocationsDeliveryResult -> {
                    // selectLocations runs only when the list is non-empty, a place is selected
                    // and the customer is known. If any of these is missing, nothing happens and
                    // no effect results.
                    val locations = data.locations
                    if (locations.isNotEmpty()) {
                        state().selectedPlaceDetails?.let {
                            customer?.let { customer -> selectLocations(locations, it, customer) }
                        }
                    }
                    null
                }

                is SearchDeliveryLocationsResult -> {
                    // Unlike the branch above, this one calls selectLocations even with an empty
                    // list or no selected place, so that call can emit BlankAddressResult or
                    // EmptyLocationsResult; only a null customer skips it.
                    val locations = data.locations
                    val state = state()
                    customer?.let { customer ->
                        selectLocations(locations, state.selectedPlaceDetails, customer)
                    }
                    null
                }

                is ScreenResult.LocationInfoResult -> {
                    LocationDeliveryEffect.ShowLocationDetailsEffect(data.location)
                }

                is AddDeliveryAddressesResult -> {
                    // Looks up the saved address in the returned list by exact latitude and
                    // longitude equality. If none matches, no effect is emitted; if several match,
                    // the first one is used.
                    val address = data.address
                    data.addresses.firstOrNull {
                        it.latitude == address.latitude && it.longitude == address.longitude
                    }?.let { foundAddress ->
                        LocationDeliveryEffect.AddressAddedEffect(
                            foundAddress
                        )
                    }
                }

                is ScreenResult.UpdateScreenWithSearchQueryResult -> LocationDeliveryEffect.RemoveMarkerEffect(
                    data.clearMap
                )

                is ScreenResult.ExitResult -> LocationDeliveryEffect.HideLoadingEffect

                is ProposeToChooseLocationResult -> {
                    LocationDeliveryEffect.ShowLocationsToChooseEffect(data.locations, false)
                }

                is ChangeFavoriteLocationResult -> {
                    // Sends the updated list together with the current displayBrandLogo value
                    // taken from state.
                    LocationDeliveryEffect.UpdateLocationForSelectionEffect(
                        data.locations,
                        state().displayBrandLogo
                    )
                }

                is LocationDeliveryResult -> LocationDeliveryEffect.ShowLocationMenuEffect(
                    data.deliveryAddressId,
                    data.location
                )

                is ScreenResult.NearestLocationDeliveryReturnResult -> LocationDeliveryEffect.OnNearestDeliveryLocationFindForReturnEffect(
                    data.deliveryAddressId,
                    data.location
                )

                is ScreenResult.NearestLocationDeliveryReorderResult -> LocationDeliveryEffect.OnNearestDeliveryLocationFindForReorderEffect(
                    data.deliveryAddressId,
                    data.location
                )

                is BlankAddressResult -> LocationDeliveryEffect.RefreshAddressesEffect

                is EmptyLocationsResult,
                is EmptyDeliveryAddressesResult,
                -> LocationDeliveryEffect.ShowCurrentLocationEffect

                is ScreenResult.ConfirmResult -> LocationDeliveryEffect.ClearMapEffect

                is ScreenResult.GoBackResult -> LocationDeliveryEffect.RequestLocationPermissionEffect

                is LocationDeliveryEffect.ShowLoadingEffect -> data
                is LocationDeliveryEffect.ShowMapEffect -> data

                is ScreenResult.BackPressedResult -> {
                    // shouldClose was computed from the screen type before toViewState ran, so
                    // leaving the map never closes the screen in the same press.
                    if (data.shouldClose) LocationDeliveryEffect.CloseScreenEffect else null
                }

                is LocationDeliveryEffect.ShowDeliveryAddressDetailsEffect,
                is LocationDeliveryEffect.EditDeliveryAddressDetailsEffect,
                is LocationDeliveryEffect.NeededSignUpEffect,
                is LocationDeliveryEffect.AskToConfirmDeliveryAddressRemoveEffect,
                -> data

                is ItemAddedReorderResult -> {
                    // restaurantId here is the id of the location chosen for the reorder, reported
                    // as a delivery order together with the address id.
                    LocationDeliveryEffect.OnMenuItemAddedToBasketEffect(
                        data.restaurantId,
                        data.deliveryAddressId,
                        OrderType.DeliveryOrder
                    )
                }

                is ScreenResult.CancelResult -> {
                    // The effect is looked up but no effect is emitted for this result
                    val effect = LocationDeliveryEffect.ShowLocationPermissionDeniedEffect
                    // Marks the delivery-address step as skipped when the customer has no saved
                    // addresses and it is not marked yet; with addresses, or once it is marked,
                    // the settings stay unchanged.
                    val isPassToActivity =
                        state().deliveryAddresses.isEmpty() && !appSettings.locationPreferences()
                            .isDeliveryAddressSkipped()
                    if (isPassToActivity) {
                        appSettings.skipDeliveryAddress()
                    }
                    null
                }

                else -> null
            }

            is Result.Error -> when (val exception = result.exception) {
                is ServerException -> LocationDeliveryEffect.ErrorEffect(exception.errorDescription)
                is ConnectionException -> LocationDeliveryEffect.NavigateBackEffect
                else -> LocationDeliveryEffect.ErrorEffect(
                    exception.localizedMessage ?: "Unknown Exception"
                )
            }

            is Result.Loading -> null
        }
    }

    /**
     * Callback on Permission Result after Enabling Location Services.
     */
    fun onPermissionChecked(permission: Boolean, locationEnabled: Boolean) {
        // Cases: (true, true) collects the coordinates flow and applies each emission. (true,
        // false) and (false, false) both give RequestLocationPermissionResult, because disabled
        // services are checked first. (false, true) goes to LocationSettingsResult.
        if (permission && locationEnabled) {
            viewModelScope.launch {
                coordinatesUseCase(Unit).collect { applyResult(it) }
            }
        } else if (!locationEnabled) {
            Logger.info("Pickup: DISABLED Location Services")
            applyResult(Result.Success(ScreenResult.RequestLocationPermissionResult))
        } else {
            applyResult(Result.Success(ScreenResult.LocationSettingsResult))
        }
    }

    /**
     * An address with an empty street name is sent to its details screen instead of a lookup,
     * whatever the flow. Otherwise a lookup runs only in the three location-selecting flows, and
     * any other flow does nothing.
     */
    fun findLocationForDeliveryAddress(deliveryAddress: DeliveryAddress) {
        if (deliveryAddress.streetName.isEmpty()) {
            applyResult(Result.Success(LocationDeliveryEffect.ShowDeliveryAddressDetailsEffect(deliveryAddress)))
        } else {
            when (flowData) {
                LocationDeliveryFlowData.SelectLocationAndProceedToOrderFlowData,
                is LocationDeliveryFlowData.SelectLocationAndProceedToReorderFlowData,
                is LocationDeliveryFlowData.SelectForReturnFlowData,
                -> {
                    viewModelScope.launch {
                        FindLocationForDeliveryAddressFetch(this@LocationDeliveryViewModel, deliveryAddress).run()
                    }
                }

                else -> Unit
            }
        }
    }

    /**
     * Builds a delivery address from the selected place with the customer's phone, or an empty
     * phone text if none is set; with no place, a default DeliveryAddress is used. A blank street
     * emits BlankAddressResult, which toEffect turns into RefreshAddressesEffect. A null or empty
     * location list emits EmptyLocationsResult, which becomes ShowCurrentLocationEffect. Only when
     * both checks pass is the address details effect applied.
     */
    fun selectLocations(
        locations: List<Location>?,
        data: PlaceDetails?,
        customer: Customer,
    ) {
        val deliveryAddress = if (data != null) {
            AvailabilityUtil.toDeliveryAddress(
                data,
                true,
                customer.phone ?: "",
            )
        } else {
            DeliveryAddress()
        }
        if (deliveryAddress.streetName.isEmpty()) {
            emitResult(Result.Success(BlankAddressResult))
        } else {
            if (locations.isNullOrEmpty()) {
                emitResult(Result.Success(EmptyLocationsResult))
            } else {
                applyResult(Result.Success(LocationDeliveryEffect.ShowDeliveryAddressDetailsEffect(deliveryAddress)))
            }
        }
    }

    /**
     * Routes each UI event to its handler. Events mapped to Unit, and any event not listed, which
     * falls to else, change nothing here.
     */
    override fun handleEvent(event: LocationDeliveryEvent) {
        when (event) {
            is LocationDeliveryEvent.OnViewCreatedEvent -> {
                // Stored first, because the flow-dependent handlers below read flowData and would
                // throw without it.
                flowData = event.flowData

                // Every customer emission is applied, which caches customer. Only a successful,
                // non-guest emission starts observing the delivery addresses, so guests never load
                // addresses.
                launchFlowUseCase(getObservableCustomerUseCase, GetObservableCustomerRequest) { result ->
                    applyResult(result)
                    if (result is Result.Success && !result.data.customer.isGuest) {
                        launchFlowUseCase(getObservableDeliveryAddressesUseCase, GetObservableDeliveryAddressesRequest()) { applyResult(it) }
                    }
                }
                // Applied at once: toViewState clears isLoading, and toEffect emits
                // HideLoadingEffect.
                applyResult(Result.Success(ScreenResult.ExitResult))
            }

            is LocationDeliveryEvent.ScreenEventInput -> {
                analyticsTracker.sendAll(event.screenEvent)
            }

            is LocationDeliveryEvent.OnSearchQueryEvent -> {
                val query = event.query
                // Null, blank or short queries show the empty state instead of searching. For
                // example, "ab" shows the empty state, and "abc" starts SearchTextAction.
                if (query.isNullOrBlank() || query.length < 3) {
                    applyResult(Result.Success(LocationDeliveryEffect.ShowEmptyStateEffect))
                } else {
                    if (query.length >= 3) {
                        viewModelScope.launch {
                            SearchTextAction(this@LocationDeliveryViewModel, query)()
                        }
                    }
                }
            }

            is LocationDeliveryEvent.GoBackEvent -> {
                // A guest, or an unknown customer, gets NeededSignUpEffect, flagged true only
                // while SIGN_IN_TO_SEE is shown. A signed-in customer cancels, which returns to
                // the map and may mark the address step as skipped.
                if (customer == null || customer?.isGuest == true) {
                    val screenStateType = state().screenStateType
                    val isSignUpNeeded =
                        screenStateType == ScreenStateType.SIGN_IN_TO_SEE
                    applyResult(Result.Success(LocationDeliveryEffect.NeededSignUpEffect(isSignUpNeeded)))
                } else {
                    applyResult(Result.Success(ScreenResult.CancelResult))
                }
            }

            is LocationDeliveryEvent.OnSearchBarTextChangedEvent -> {
                val currentQuery = event.query
                // Emptying the text goes back to the address list, or to its empty state, and
                // clears the map pin; any text shows the map and keeps the pin.
                val screenType =
                    if (currentQuery.isEmpty()) {
                        if (state().deliveryAddresses.isEmpty()) ScreenStateType.EMPTY_ADDRESSES else ScreenStateType.ADDRESSES
                    } else {
                        ScreenStateType.MAP
                    }
                applyResult(Result.Success(ScreenResult.UpdateScreenWithSearchQueryResult(screenType, currentQuery.isEmpty())))
            }

            is LocationDeliveryEvent.OnPlaceSelectedEvent -> {
                val placeId = event.placeId
                viewModelScope.launch {
                    PlaceDetailsByPlaceIdFetch(this@LocationDeliveryViewModel, placeId).run()
                }
            }

            is LocationDeliveryEvent.OnGetPlaceAddressEvent -> {
                val latLng = event.latLng
                viewModelScope.launch {
                    PlaceAddressByLatLngFetch(this@LocationDeliveryViewModel, latLng).run()
                }
            }

            is LocationDeliveryEvent.OnGetUserCurrentPlaceAddressEvent -> {
                val latLng = event.latLng
                viewModelScope.launch {
                    // A successful address is rewrapped as UserCurrentAddressResult, so
                    // toViewState also switches to MAP. Loading and error results pass through
                    // unchanged.
                    getAddressUseCase(GetAddressUseCase.AddressRequest(latLng.longitude, latLng.latitude)).collect { result ->
                        if (result is Result.Success) {
                            applyResult(Result.Success(UserCurrentAddressResult(result.data.address)))
                        } else {
                            applyResult(result)
                        }
                    }
                }
            }

            is LocationDeliveryEvent.ConfirmMapLocationEvent -> {
                // Hides any message, then loads the coordinates as though permission and location
                // services were both on; neither is checked here.
                applyResult(Result.Success(ScreenResult.SelectionClearedResult))
                onPermissionChecked(true, true) // use user's current location.
            }

            is LocationDeliveryEvent.OnCustomerCurrentPlaceEvent -> {
                // Unlike onPermissionChecked, only the permission is considered: when it is
                // granted, the coordinates flow starts even if location services are off.
                when (event.isGranted) {
                    false -> {
                        applyResult(Result.Success(ScreenResult.LocationSettingsResult))
                    }

                    true ->
                        launchFlowUseCase(coordinatesUseCase, Unit) { applyResult(it) }
                }
            }

            is LocationDeliveryEvent.OnGetCurrentUserLocationEvent -> {
                onPermissionChecked(event.isGranted, event.isLocationEnabled)
            }

            is LocationDeliveryEvent.PermissionCheckedEvent -> {
                onPermissionChecked(event.isGranted, event.isLocationEnabled)
            }

            is LocationDeliveryEvent.OnAddAddressToCustomerEvent -> {
                val deliveryAddress = event.details

                // Both checks always run, so one failing does not skip the other, and each failure
                // applies its own effect. The address is saved only if both pass. A null phone
                // number is not checked at all.
                var isValid = true
                val phoneNumber = deliveryAddress.phoneNumber
                if (phoneNumber != null && !Patterns.PHONE.matcher(phoneNumber).matches()) {
                    applyResult(Result.Success(LocationDeliveryEffect.ShowLoadingEffect))
                    isValid = false
                }

                val postalCode = deliveryAddress.postalCode
                if (!validator.isValidPostalCode(postalCode)) {
                    applyResult(Result.Success(LocationDeliveryEffect.ShowMapEffect))
                    isValid = false
                }

                if (isValid) {
                    val addDeliveryAddressesRequest = AddDeliveryAddressesRequest(deliveryAddress)
                    launchFlowUseCase(addDeliveryAddressesUseCase, addDeliveryAddressesRequest) { applyResult(it) }
                }
            }

            is LocationDeliveryEvent.OnDeleteCustomerAddressEvent -> {
                // Deleting needs the user's confirmation. This effect only asks, and
                // ConfirmDeliveryAddressRemoveEvent performs the delete. emitResult leaves the
                // state unchanged.
                emitResult(Result.Success(LocationDeliveryEffect.AskToConfirmDeliveryAddressRemoveEffect(event.id)))
            }

            is LocationDeliveryEvent.OnConfirmPlacesNearbyEvent -> {
                val placeDetails = event.details
                viewModelScope.launch {
                    SearchPlaceAction(this@LocationDeliveryViewModel, placeDetails)()
                }
            }

            is LocationDeliveryEvent.FindLocationEvent -> {
                findLocationForDeliveryAddress(event.deliveryAddress)
            }

            is LocationDeliveryEvent.ItemAddedReorderEvent,
            is LocationDeliveryEvent.DeclineItemAddedReorderEvent,
            -> Unit

            is LocationDeliveryEvent.ReorderLocationSelectedEvent -> {
                // The cast needs flowData to be the reorder flow; in any other flow it throws
                // ClassCastException.
                val data = flowData as LocationDeliveryFlowData.SelectLocationAndProceedToReorderFlowData
                val location = event.location
                val orderItem = data.orderItem
                val addToBasketRequest = AddToBasketRequest(
                    location.id,
                    OrderType.DeliveryOrder,
                    orderItem.menuItemDetail,
                    orderItem.orderedItem
                )
                val deliveryAddressId = event.deliveryAddressId
                // On success, the basket result is replaced by ItemAddedReorderResult, which
                // carries the chosen location id and address id into the effect. Loading and error
                // results pass through unchanged.
                launchFlowUseCase(addToBasketUseCase, addToBasketRequest) { result ->
                    if (result is Result.Success) {
                        applyResult(Result.Success(ItemAddedReorderResult(location.id, deliveryAddressId)))
                    } else {
                        applyResult(result)
                    }
                }
            }

            is LocationDeliveryEvent.BackPressedEvent -> {
                // On the map, back only changes the screen type. On any other screen it closes the
                // screen through BackPressedResult.
                val shouldClose = state().screenStateType != ScreenStateType.MAP
                applyResult(Result.Success(ScreenResult.BackPressedResult(shouldClose)))
            }

            is LocationDeliveryEvent.ShowDeliveryDetailsEvent -> {
                applyResult(Result.Success(LocationDeliveryEffect.EditDeliveryAddressDetailsEffect(event.deliveryAddress)))
            }

            is LocationDeliveryEvent.SignInEvent -> Unit

            is LocationDeliveryEvent.OnCancelEditingDeliveryAddressEvent -> {
                applyResult(Result.Success(ScreenResult.CancelEditingDeliveryAddressResult(event.deliveryAddress)))
            }

            is LocationDeliveryEvent.OnAddressSelectedEvent -> {
                // The same flow filter as in findLocationForDeliveryAddress. In other flows, even
                // an address with an empty street name does nothing, because the details screen is
                // shown only from inside that method.
                when (flowData) {
                    LocationDeliveryFlowData.SelectLocationAndProceedToOrderFlowData,
                    is LocationDeliveryFlowData.SelectLocationAndProceedToReorderFlowData,
                    is LocationDeliveryFlowData.SelectForReturnFlowData,
                    -> findLocationForDeliveryAddress(event.deliveryAddress)

                    else -> Unit
                }
            }

            LocationDeliveryEvent.CallMessageSelectedEvent -> {
                applyResult(Result.Success(ScreenResult.CancelResult))
            }

            LocationDeliveryEvent.CloseEvent -> {
                applyResult(Result.Success(ScreenResult.ConfirmResult))
            }

            is LocationDeliveryEvent.OnEditDeliveryAddressEvent -> Unit

            is LocationDeliveryEvent.OnDeliveryAddressEditedEvent -> {
                val deliveryAddress = event.deliveryAddress
                // An address without an id is sent with -1 as its id.
                launchFlowUseCase(updateDeliveryAddressesUseCase, UpdateDeliveryAddressesRequest(deliveryAddress.id ?: -1, deliveryAddress)) { applyResult(it) }
            }

            LocationDeliveryEvent.RequestLocationPermissionEvent -> {
                applyResult(Result.Success(ScreenResult.GoBackResult))
            }

            LocationDeliveryEvent.HideLocationMessageEvent -> {
                applyResult(Result.Success(ScreenResult.HideLocationMessageResult))
            }

            LocationDeliveryEvent.DisableLocationMessageEvent -> {
                // The preference is stored before the result is applied, so later
                // LocationSettingsResult handling keeps the message hidden as well.
                appSettings.locationPreferences().setLocationMessageHidden(true)
                applyResult(Result.Success(ScreenResult.LocationMessageDisabledResult))
            }

            LocationDeliveryEvent.DismissScreenEvent -> Unit

            is LocationDeliveryEvent.OnLocationSelectedEvent -> {
                // Acts only after ProposeToChooseLocationResult has stored an address id; with
                // none stored, the selection is ignored. LocationDeliveryResult then clears that
                // id and the list of locations to choose from.
                state().deliveryAddressId?.let { deliveryAddressId ->
                    applyResult(Result.Success(LocationDeliveryResult(event.location, deliveryAddressId)))
                }
            }

            is LocationDeliveryEvent.ConfirmDeliveryAddressRemoveEvent -> {
                // Sent only after the confirmation asked for by OnDeleteCustomerAddressEvent. The
                // resulting list sets the screen type through screenStateTypeFor.
                val deleteDeliveryAddressRequest = DeleteDeliveryAddressesRequest(event.id)
                launchFlowUseCase(deleteDeliveryAddressesUseCase, deleteDeliveryAddressRequest) { applyResult(it) }
            }

            is LocationDeliveryEvent.OnChangeFavouriteLocationEvent -> {
                val location = event.location
                viewModelScope.launch {
                    // FavouriteLocationChangeAction receives the location and this view model; its
                    // results reach toViewState as ChangeFavoriteLocationResult, which replaces
                    // locationsToChoose.
                    FavouriteLocationChangeAction(location, this@LocationDeliveryViewModel)()
                }
            }

            is LocationDeliveryEvent.OnCallToInfoEvent -> {
                applyResult(Result.Success(ScreenResult.LocationInfoResult(event.location)))
            }

            LocationDeliveryEvent.ChangeCancelIconToTransparentEvent -> Unit
            else -> Unit
        }
    }

    // A result that only maps to an effect (toEffect), leaving the state as it is.
    private fun emitResult(result: Result<*>) = applyEffect(result)

    /**
     * Clears isLoading in toViewState and maps to ShowCurrentLocationEffect in toEffect, the same
     * effect as EmptyLocationsResult.
     */
    data class EmptyDeliveryAddressesResult(val deliveryAddressId: Int)

    /**
     * restaurantId holds the id of the location the reordered item was added for.
     */
    data class ItemAddedReorderResult(val restaurantId: Int, val deliveryAddressId: Int)

    /**
     * Leads to ShowLocationMenuEffect and resets locationsToChoose and deliveryAddressId in state.
     */
    data class LocationDeliveryResult(val location: Location, val deliveryAddressId: Int)

    /**
     * Emitted by selectLocations when the built address has an empty street name; it leaves the
     * state as it is and maps to RefreshAddressesEffect.
     */
    object BlankAddressResult

    /**
     * Emitted by selectLocations when the location list is null or empty; it maps to
     * ShowCurrentLocationEffect.
     */
    object EmptyLocationsResult

    /**
     * Its locations and address id stay in state until OnLocationSelectedEvent turns them into a
     * LocationDeliveryResult.
     */
    data class ProposeToChooseLocationResult(
        val deliveryAddressId: Int,
        val locations: List<Location>
    )

    /**
     * Separate from GetAddressUseCase.AddressResult, so an address for the user's current position
     * also switches the screen to MAP.
     */
    data class UserCurrentAddressResult(val address: PlaceDetails)

    companion object {
        /**
         * For example, one saved address gives ADDRESSES, and an empty list gives EMPTY_ADDRESSES;
         * the add, update, delete, cancel-editing and back handlers use it.
         */
        fun screenStateTypeFor(addresses: List<DeliveryAddress>) =
            if (addresses.isNotEmpty()) ScreenStateType.ADDRESSES else ScreenStateType.EMPTY_ADDRESSES
    }

}
