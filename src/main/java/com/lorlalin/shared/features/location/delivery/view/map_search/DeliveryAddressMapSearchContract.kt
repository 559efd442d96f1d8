/*
 * Defines what the delivery-address map search screen and its view model exchange. Events carry
 * user and map actions in. One view state holds the selected place, whether a message shows and of
 * which type, and the customer. Effects are one-off instructions (show suggestions, move the map,
 * remove the marker, or nothing) delivered by calling input. bind takes a lifecycle owner, a view
 * and any saved state.
 */
package com.lorlalin.shared.features.location.delivery.view.map_search

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.PlaceDetails
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.adapter.PredictionItem.AddressSuggestion
import app.viewmodel.ViewModelContract

interface DeliveryAddressMapSearchContract : ViewModelContract<DeliveryAddressMapSearchContract.DeliveryAddressMapSearchViewState, DeliveryAddressMapSearchContract.Event> {
    /**
     * Effects reach the view by invoking this function, not through the state.
     */
    val input: ((Effect) -> Unit)
    fun bind(lifecycleOwner: LifecycleOwner, view: BaseView, savedInstanceState: Bundle?)

    sealed class Event {
        // Carries no screen event, so it supports no hashing
        class ScreenEventOutput : Event() {
            override fun equals(other: Any?): Boolean = other is ScreenEventOutput

            override fun hashCode(): Int = throw NullPointerException()

            override fun toString(): String = "ScreenEventOutput(screenEvent=null)"
        }
        data class SearchQueryEvent(val query: String) : Event()
        data class ConfirmPlacesNearbyEvent(val details: PlaceDetails) : Event()
        data class PlaceSelectedEvent(val placeId: String) : Event()
        data class SearchBarTextChangedEvent(val query: String) : Event()
        // Both flags travel together; MapReadyCallback sends fine-location permission and
        // location-services status in one event.
        data class GetCurrentUserLocationEvent(
            val isGranted: Boolean,
            val isLocationEnabled: Boolean
        ) : Event()

        data class GetPlaceAddressEvent(val latLng: LatLng) : Event()
        data class CustomerCurrentPlaceEvent(val isGranted: Boolean) : Event()
    }

    /**
     * Both selectedPlaceDetails and customer may be null, so readers must handle their absence.
     */
    data class DeliveryAddressMapSearchViewState(
        val selectedPlaceDetails: PlaceDetails?,
        val showMsg: Boolean,
        val messageType: LocationMessagesView.MessageType,
        val customer: Customer?

    )

    sealed class Effect {
        data class ShowSearchSuggestionsEffect(val suggestions: List<AddressSuggestion>) :
            Effect()

        /**
         * A singleton with no payload, so every use compares equal.
         */
        object NoneEffect : Effect()

        data class MoveMapEffect(val to: LatLng) : Effect()
        data class RemoveMarkerEffect(val shouldRemove: Boolean) : Effect()
    }
}
