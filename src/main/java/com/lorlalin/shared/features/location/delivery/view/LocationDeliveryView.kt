/*
 * Declares the contract for a delivery-address screen: the state it shows, the events it accepts
 * and the one-off effects it emits. ViewModelContract is parameterized with
 * LocationDeliveryViewState and Event, so events go in and state snapshots come out. Effects such
 * as navigation, map moves and search suggestions are not kept in the state and go through the
 * separate input callback instead. bind attaches the contract to a lifecycle owner and a BaseView,
 * with an optional saved Bundle.
 */
package com.lorlalin.shared.features.location.delivery.view

import android.os.Bundle
import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.network.LocationFilter
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.PlaceDetails
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.adapter.PredictionItem.AddressSuggestion
import app.viewmodel.ViewModelContract

interface LocationDeliveryView :
    ViewModelContract<LocationDeliveryView.LocationDeliveryViewState, LocationDeliveryView.Event> {
    /**
     * Every Effect is passed to this callback and is never part of LocationDeliveryViewState.
     */
    val input: (LocationDeliveryView.Effect) -> Unit
    /**
     * Following the Android Bundle convention, savedInstanceState is null when there is no saved
     * state to restore.
     */
    fun bind(owner: androidx.lifecycle.LifecycleOwner, baseView: BaseView, savedInstanceState: Bundle?): Unit

    /**
     * selectedPlaceDetails and customer are nullable, and the type does not link deliveryAddresses
     * to screenStateType, so an empty list and EMPTY_ADDRESSES are separate values.
     */
    data class LocationDeliveryViewState(
        val isLoading: Boolean,
        val screenStateType: ScreenStateType,
        val selectedPlaceDetails: PlaceDetails?,
        val showMsg: Boolean,
        val messageType: LocationMessagesView.MessageType,
        val customer: Customer?,
        val deliveryAddresses: List<DeliveryAddress>
    )

    /**
     * Events that carry no data are singleton objects, and events that carry data are data
     * classes, which compare by value.
     */
    sealed class Event {
        object OnScreenResumedEvent : Event()
        object OnRetryEvent : Event()
        object OnMapReadyEvent : Event()

        data class OnSelectDeliveryCustomerAddressEvent(val deliveryAddress: DeliveryAddress) :
            Event()

        data class OnEditDeliveryCustomerAddressEvent(val deliveryAddress: DeliveryAddress) :
            Event()

        data class OnDeliveryAddressConfirmedEvent(val deliveryAddress: DeliveryAddress) : Event()
        /**
         * Both flags travel together, so the handler can tell a denied permission apart from
         * disabled location services.
         */
        data class OnGetCurrentUserLocationEvent(
            val isGranted: Boolean,
            val isLocationEnabled: Boolean
        ) : Event()

        data class OnSearchBarTextChangedEvent(val query: String) : Event()
        data class OnChangeAddressStreetEvent(val details: DeliveryAddress?) :
            Event()

        data class RemoveFilterEvent(val filter: LocationFilter) : Event()
        object OnBackClickedEvent : Event()
        data class OnConfirmPlacesNearbyEvent(val details: PlaceDetails) : Event()
        /**
         * screenEvent is typed Any? and defaults to null, so it can carry any payload or none.
         */
        data class ScreenEventOutput(val screenEvent: Any? = null) : Event()
        data class OnPlaceSelectedEvent(val placeId: String) : Event()
        data class OnSearchQueryEvent(val query: String) : Event()
        /**
         * Deletion identifies the address only by its Int id, while selecting and editing carry
         * the whole DeliveryAddress.
         */
        data class OnDeleteCustomerAddressEvent(val id: Int) :
            Event()

        object OnCloseClickedEvent : Event()
        object OnRefreshEvent : Event()
        data class OnAddAddressToCustomerEvent(val details: DeliveryAddress) :
            Event()

        data class OnCustomerCurrentPlaceEvent(val isGranted: Boolean) : Event()
        data class OnGetPlaceAddressEvent(val latLng: LatLng) : Event()
        object OnConfirmAddressClickedEvent : Event()
    }

    sealed class Effect {
        object NavigateBackEffect : Effect()
        object ShowLoadingEffect : Effect()
        object ShowErrorEffect : Effect()
        object HideKeyboardEffect : Effect()
        object ShowMapEffect : Effect()
        object ShowLocationPermissionDeniedEffect : Effect()
        data class MoveMapEffect(val to: LatLng) : Effect()
        data class ShowSearchSuggestionsEffect(val suggestions: List<AddressSuggestion>) :
            Effect()

        data class RemoveMarkerEffect(val shouldRemove: Boolean) : Effect()
        data class ShowDeliveryAddressDetailsEffect(val deliveryAddress: DeliveryAddress) :
            Effect()

        data class AddressAddedEffect(val deliveryAddress: DeliveryAddress) : Effect()
    }

    /**
     * Each state holds exactly one of these four values in screenStateType.
     */
    enum class ScreenStateType {
        EMPTY_ADDRESSES,
        ADDRESSES,
        MAP,
        SIGN_IN_TO_SEE
    }
}
