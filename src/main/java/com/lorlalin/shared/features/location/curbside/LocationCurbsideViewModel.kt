/*
 * Specializes the shared location-selection view model for curbside pickup. Only curbside-enabled
 * locations reach the base state. A tutorial load is started when the view is created, and the
 * dismiss event starts the tutorial dismissal, each as a coroutine in viewModelScope. toEffect and
 * toViewState intercept TutorialCurbsideDescriptionResult successes, and every other result and
 * event falls through to the base class.
 */
package com.lorlalin.shared.features.location.curbside

import app.orders.OrderEventSender
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.basket.ClearBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.location.GetCoordinatesByUserLocationUseCase
import com.lorlalin.shared.domain.usecases.location.GetDirectionUseCase
import com.lorlalin.shared.domain.usecases.location.GetLocationByIdUseCase
import com.lorlalin.shared.domain.usecases.tutorial.GetBooleanTutorialUseCase
import com.lorlalin.shared.domain.usecases.tutorial.SetTutorialStateUseCase
import com.lorlalin.shared.features.location.ChangeFavoriteLocationUseCase
import com.lorlalin.shared.features.location.LocationSearchUseCase
import com.lorlalin.shared.features.location.LocationsUseCase
import com.lorlalin.shared.features.location.SuggestionsUseCase
import com.lorlalin.shared.features.location.pickup.LocationPickupFlowData
import com.lorlalin.shared.features.location.pickup.LocationSelectViewModel
import com.lorlalin.shared.features.order.details.AddToBasketUseCase
import kotlinx.coroutines.launch
import locationselect.LocationSelectContract
import app.api2.Result2 as Result

/**
 * Most constructor arguments go straight to LocationSelectViewModel; only the two tutorial use
 * cases are kept here as properties.
 */
class LocationCurbsideViewModel (
    getSuggestionsUseCase: SuggestionsUseCase,
    locationSearchUseCase: LocationSearchUseCase,
    getLocationsUseCase: LocationsUseCase,
    getLocationByIdUseCase: GetLocationByIdUseCase,
    getCoordinatesByUserLocationUseCase: GetCoordinatesByUserLocationUseCase,
    changeFavoriteLocationUseCase: ChangeFavoriteLocationUseCase,
    getDirectionsUseCase: GetDirectionUseCase,
    settingsRepository: AppSettings,
    addToBasketUseCase: AddToBasketUseCase,
    subscribeBasketUseCase: SubscribeBasketUseCase,
    clearBasketUseCase: ClearBasketUseCase,
    getCachedCustomerUseCase: GetCachedCustomerUseCase,
    appSettings: AppSettings,
    analyticsTracker: OrderEventSender,
    val loadTutorialUseCase: GetBooleanTutorialUseCase,
    val dismissTutorialUseCase: SetTutorialStateUseCase
) : LocationSelectViewModel(getSuggestionsUseCase, locationSearchUseCase, getLocationsUseCase,
        getLocationByIdUseCase, getCoordinatesByUserLocationUseCase, changeFavoriteLocationUseCase,
        getCachedCustomerUseCase, getDirectionsUseCase, settingsRepository,
        addToBasketUseCase, subscribeBasketUseCase, clearBasketUseCase,
        appSettings, analyticsTracker) {

    override fun onViewCreated(locationPickupFlowData: LocationPickupFlowData) {
        // Base setup runs first, then the tutorial load starts without blocking it; the launched
        // coroutine is cancelled with viewModelScope when the view model is cleared.
        super.onViewCreated(locationPickupFlowData)
        viewModelScope.launch {
            runLoadTutorial()
        }
    }

    override fun handleEvent(event: LocationSelectContract.Event) {
        when (event) {
            is LocationSelectContract.Event.DismissEvent -> {
                // DismissEvent is consumed here and never reaches super.handleEvent, so any base
                // handling of that event does not run in the curbside flow.
                viewModelScope.launch {
                    runOnTutorialDismissed()
                }
            }
            else -> {
                super.handleEvent(event)
            }
        }
    }

    override fun onLocationsLoaded(
        location: LatLng?,
        allLocation: List<Location>
    ): LocationSelectContract.ViewState {
        // Filtering happens before the base class builds the view state, so everything it derives
        // from the list sees only curbside-enabled locations; for example, five loaded locations
        // with two enabled reach super as a list of two, and none enabled gives it an empty list.
        val filteredLocation = allLocation.filter {
            it.isCurbsideEnabled()
        }
        return super.onLocationsLoaded(location, filteredLocation)
    }

    override fun toEffect(result: Result<*>): LocationSelectContract.Effect? {
        return when (result) {
            is Result.Success -> {
                when (result.data) {
                    is TutorialCurbsideDescriptionResult -> {
                        // A first-time tutorial result yields HideProgressEffect; a repeat result
                        // returns null, so no effect is produced for it.
                        if (result.data.isFirstTime) {
                            LocationSelectContract.Effect.HideProgressEffect
                        } else {
                            null
                        }
                    }
                    else -> {
                        super.toEffect(result)
                    }
                }
            }
            else -> {
                super.toEffect(result)
            }
        }
    }

    override fun toViewState(result: Result<*>): LocationSelectContract.ViewState {
        return when (result) {
            is Result.Success -> {
                when (result.data) {
                    is TutorialCurbsideDescriptionResult -> {
                        // Every tutorial success, first time or not, turns off the loading and
                        // progress flags on the current state and leaves the rest unchanged.
                        hideProgressViewState()
                    }
                    else -> {
                        super.toViewState(result)
                    }
                }
            }
            else -> {
                super.toViewState(result)
            }
        }
    }

    // The state a tutorial result leaves: loading and progress hidden.
    private fun hideProgressViewState() = getState().copy(isLoading = false, isShowingProgress = false)

    companion object {

        const val DEFAULT_VALUE = 0
    }

    /**
     * Success payload that toEffect and toViewState recognize; isFirstTime decides whether the
     * hide-progress effect is sent.
     */
    data class TutorialCurbsideDescriptionResult(val isFirstTime: Boolean)
}
