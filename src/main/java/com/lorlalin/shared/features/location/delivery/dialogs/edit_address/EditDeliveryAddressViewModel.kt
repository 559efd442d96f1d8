/*
 * Turns dialog events into results that BaseViewModel reduces through toViewState and toEffect.
 * Events that change data (initial flow data, an edited address, dismissal) go in as Success
 * results. Events that only need a reaction are wrapped as Success effects. The permission check
 * either asks for permission, asks to turn location on, or starts the coordinates use case, whose
 * output LocationCollector handles. Until DisplayInitialViewResult arrives, the address is
 * whatever a default EditDeliveryAddressViewState holds.
 */
package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import app.api2.Result2 as Result
import com.lorlalin.shared.domain.usecases.location.GetCoordinatesByUserLocationUseCase
import com.lorlalin.shared.presentation.BaseViewModel

/**
 * Drives EditDeliveryAddressDialog: the address under edit is the view state; the customer's
 * position (when permission and location services allow) moves the map, and a confirmed address
 * goes back to the dialog's listener through AddressAddedEffect, which saves it.
 */
class EditDeliveryAddressViewModel(
    private val getCoordinatesByUserLocationUseCase: GetCoordinatesByUserLocationUseCase,
) : BaseViewModel<EditAddressEvent, EditDeliveryAddressViewState, EditAddressEffect>() {

    /**
     * Falls back to a default state while nothing has been posted, so the first reduction copies
     * onto defaults instead of failing on a null value.
     */
    private fun currentState() = viewState.value ?: EditDeliveryAddressViewState()

    /**
     * Effects travel the same result path as state: wrapped in Success, they hit toEffect's first
     * branch and come back unchanged.
     */
    private fun emit(effect: EditAddressEffect) = applyEffect(Result.Success(effect))

    /**
     * PermissionCheckedEvent and OnGetCurrentUserLocationEvent take the same path, and any event
     * not listed falls to else and does nothing.
     */
    override fun handleEvent(event: EditAddressEvent) {
        when (event) {
            is EditAddressEvent.OnViewCreatedEvent ->
                applyResult(Result.Success(EditAddressResult.DisplayInitialViewResult(event.flowData)))
            is EditAddressEvent.PermissionCheckedEvent -> onPermissionChecked(event.isGranted, event.isLocationEnabled)
            is EditAddressEvent.OnGetCurrentUserLocationEvent -> onPermissionChecked(event.isGranted, event.isLocationEnabled)
            // Starting the dialog and clearing the search both end in the same ClearSearchEffect.
            EditAddressEvent.OnStartEvent, EditAddressEvent.OnClearSearchEvent -> emit(EditAddressEffect.ClearSearchEffect)
            is EditAddressEvent.OnGetPlaceAddressEvent -> emit(EditAddressEffect.MoveMapEffect(event.latLng))
            is EditAddressEvent.OnChangeAddressStreetEvent ->
                applyResult(Result.Success(EditAddressResult.OnChangeAddressResult(event.deliveryAddress)))
            is EditAddressEvent.OnAddAddressToCustomerEvent -> emit(EditAddressEffect.AddressAddedEffect(event.details))
            // The keyboard is hidden once the map stops moving.
            EditAddressEvent.OnMapIdleEvent -> emit(EditAddressEffect.HideKeyboardEffect)
            // The back arrow and the system back send OnLocationDeniedEvent (EditDeliveryAddressDialog).
            EditAddressEvent.OnBackPressedEvent, EditAddressEvent.OnCancelEvent, EditAddressEvent.OnCloseEvent,
            EditAddressEvent.OnLocationDeniedEvent ->
                applyResult(Result.Success(EditAddressResult.DismissResult))
            else -> Unit
        }
    }

    /**
     * Without permission the dialog asks for it; with location services off it asks to turn them
     * on; otherwise the customer's coordinates are fetched (LocationCollector).
     */
    private fun onPermissionChecked(isGranted: Boolean, isLocationEnabled: Boolean) {
        // The order of checks matters: a missing permission is reported before disabled location
        // services, so with both false only ShowPermissionEffect goes out.
        when {
            !isGranted -> emit(EditAddressEffect.ShowPermissionEffect)
            !isLocationEnabled -> emit(EditAddressEffect.ShowLocationEffect)
            else -> launchFlowUseCase(getCoordinatesByUserLocationUseCase, Unit, LocationCollector<Unit>(this))
        }
    }

    /**
     * A DismissResult reaches the final else here and only clears isLoading; toEffect turns that
     * same result into DismissEffect.
     */
    override fun toViewState(result: Result<*>): EditDeliveryAddressViewState {
        val state = currentState()
        return when (result) {
            // Loading keeps the address and only raises the flag; Error lowers the flag and leaves
            // the message to toEffect.
            Result.Loading -> state.copy(isLoading = true)
            is Result.Error -> state.copy(isLoading = false)
            is Result.Success -> when (val data = result.data) {
                is EditAddressResult.DisplayInitialViewResult -> state.copy(
                    isLoading = false,
                    deliveryAddress = when (val flowData = data.flowData) {
                        is EditDeliveryAddressDialog.EditDeliveryAddressDialogFlowData.EditDeliveryAddressFlowData -> flowData.deliveryAddress
                        is EditDeliveryAddressDialog.EditDeliveryAddressDialogFlowData.ConfirmDeliveryAddressFlowData -> flowData.deliveryAddress
                    }
                )
                is EditAddressResult.UpdateViewStateResult -> data.viewState
                is EditAddressResult.OnChangeAddressResult -> state.copy(deliveryAddress = data.deliveryAddress ?: state.deliveryAddress)
                else -> state.copy(isLoading = false)
            }
        }
    }

    /**
     * The order of branches matters. An effect payload is returned as it is. Any Error becomes
     * ErrorEffect, with an empty message when the exception has none. DismissResult is the only
     * plain result that maps to an effect, and everything else gives null.
     */
    override fun toEffect(result: Result<*>): EditAddressEffect? = when {
        result is Result.Success && result.data is EditAddressEffect -> result.data
        result is Result.Error -> EditAddressEffect.ErrorEffect(result.exception.message.orEmpty())
        result is Result.Success && result.data == EditAddressResult.DismissResult -> EditAddressEffect.DismissEffect
        else -> null
    }
}
