/*
 * Drives the location details screen. Events come in through handleEvent and become Result2
 * values. Loading, error and success results pass through applyResult, and toViewState folds each
 * one into a copy of the last state. Effect-type successes pass through applyEffect and are mapped
 * by toEffect into one-off effects such as directions, email, refresh and error messages. Changing
 * the favorite location is the only path that collects a flow and sends analytics.
 */
package com.lorlalin.shared.features.location.pickup

import app.orders.OrderEvent
import app.orders.OrderEventSender
import com.lorlalin.shared.features.location.SingleFavoriteLocationRequest
import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.features.location.ChangeSingleFavoriteLocationUseCase
import com.lorlalin.shared.features.location.SingleFavoriteLocationResult
import com.lorlalin.shared.features.location.GetLocationRequest
import com.lorlalin.shared.features.location.LocationDetailsUseCase
import com.lorlalin.shared.features.location.LocationResult as LocationLoadedResult
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.api2.Result2 as Result

class LocationDetailsViewModel(
    val locationRepository: ChangeSingleFavoriteLocationUseCase,
    private val flowUseCase: LocationDetailsUseCase,
    val analyticsTracker: OrderEventSender,
    private val settings: AppSettings,
) : BaseViewModel<LocationEvent, LocationDetailsViewState, LocationEffect>() {

    /**
     * Every result emitted by the favorite-change use case goes to applyResult, including loading
     * and error results. Only Success results also send a named analytics event carrying the
     * location id.
     */
    private fun onChangeLocation(
        location: Location,
    ) {
        viewModelScope.launch {
            locationRepository(
                SingleFavoriteLocationRequest(location)
            ).onEach { result ->
                if (result is Result.Success<*>) {
                    analyticsTracker.sendAll(OrderEvent.NamedEvent(location.id.toString()))
                }
            }.collect { applyResult(it) }
        }
    }

    /**
     * Before any state has been set, the default state is loading with no location and an empty
     * Customer.
     */
    fun currentState(): LocationDetailsViewState =
        if (viewState.value == null) {
            LocationDetailsViewState(true, null, Customer())
        } else {
            viewState.value!!
        }

    override fun handleEvent(event: LocationEvent) {
        when (event) {
            is LocationEvent.InitializeEvent -> {
                // A location passed in with the event is treated as already loaded. Otherwise it
                // is fetched by id without a forced refresh.
                event.location?.let {
                    applyResult(Result.Success<LocationLoadedResult>(LocationLoadedResult(it)))
                } ?: launchFlowUseCase(
                    flowUseCase,
                    GetLocationRequest(
                        locationId = event.locationId,
                        forceRefresh = false
                    )
                )
            }


            // Retry only works once a location exists. ShowDirectionResult leaves the view state
            // as it is, and toEffect turns it into ShowDirectionEffect.
            LocationEvent.RetryEvent -> currentState().location?.let { location ->
                applyResult(Result.Success<LocationResult>(LocationResult.ShowDirectionResult(location = location)))
            }

            is LocationEvent.ChangeLocationFavoriteStateEvent -> onChangeLocation(requireNotNull(event.location))

            LocationEvent.DismissEvent -> {
                applyEffect(Result.Success(LocationEffect.ReloadEffect))
            }

            LocationEvent.BackEvent -> applyEffect(Result.Success(LocationEffect.ResetEffect))

            // Close goes through EmptyResult, which toEffect maps to an email effect for the
            // current location.
            LocationEvent.CloseEvent -> applyEffect(Result.Success(LocationResult.EmptyResult))
        }

    }

    /**
     * Error clears the loading flag, and Loading sets it. Any Success data type not listed here
     * throws IllegalArgumentException.
     */
    override fun toViewState(result: Result<*>): LocationDetailsViewState {
        val lastState = currentState()
        return when (result) {
            is Result.Success<*> -> when (val data = result.data) {
                is GetCachedCustomerUseCase.GetCachedCustomerResult ->
                    lastState.copy(customer = data.customer)

                is LocationLoadedResult ->
                    lastState.copy(isLoading = false, location = data.location)

                is LocationResult.ShowDirectionResult ->
                    lastState

                is SingleFavoriteLocationResult ->
                    lastState.copy(isLoading = false, location = data.location)

                else -> throw IllegalArgumentException("Success is not handled for data = $data")
            }

            is Result.Error -> lastState.copy(
                isLoading = false
            )

            is Result.Loading -> lastState.copy(
                isLoading = true
            )
        }
    }

    /**
     * Returns null when nothing should be emitted: Loading results, unknown success data, and
     * EmptyResult when no location is loaded yet. Connection errors map to ClearEffect rather than
     * a message. Other errors show their localized message, or "Unknown error" if there is none.
     */
    override fun toEffect(result: Result<*>): LocationEffect? {
        return when (result) {
            is Result.Success<*> -> when (val data = result.data) {
                is LocationEffect.ResetEffect ->
                    LocationEffect.ResetEffect

                is LocationEffect.ReloadEffect ->
                    LocationEffect.ReloadEffect

                is LocationResult.ShowDirectionResult ->
                    LocationEffect.ShowDirectionEffect(data.location)

                is SingleFavoriteLocationResult ->
                    LocationEffect.RequestRefreshingLocationsEffect(data.location)

                is LocationResult.EmptyResult -> currentState().location?.let { location ->
                    LocationEffect.EmailToLocationEffect(email = location.email, subject = settings.supportEmailSubjectLine ?: "Guest feedback")
                }

                else -> null
            }

            is Result.Error -> when (val exception = result.exception) {
                is ConnectionException -> LocationEffect.ClearEffect
                else -> LocationEffect.ShowError(exception.localizedMessage ?: "Unknown error")
            }

            else -> null
        }
    }
}
