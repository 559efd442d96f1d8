/*
 * Declares the contract between the pickup message card and its view model: the state it renders,
 * the events it emits and the message types that select its content. LocationState carries the
 * message type and the customer's position, but LocationMessagesRenderer reads only the type.
 */
package com.lorlalin.shared.features.location.pickup.views.messages

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.network.LocationFilter
import app.viewmodel.ViewModelContract

interface LocationMessagesView :
    ViewModelContract<LocationMessagesView.LocationState, LocationMessagesView.LocationEvent> {

    /**
     * Has no subclasses, so the view's input function never receives anything.
     */
    sealed class LocationInput

    /**
     * Every value except NO_MESSAGE maps to an icon, title and button text in
     * LocationMessagesRenderer.
     */
    enum class MessageType {
        NO_MESSAGE,
        NO_FAVOURITE,
        NO_LOCATIONS_NEAR,
        NO_PREVIOUS_LOCATION,
        NO_LOCATIONS_FOR_CAMPUS,
        NO_SEARCHED_LOCATIONS,
    }

    /**
     * The view's button emits only RemoveFilterEvent, ViewAllEvent and CampusActionEvent of these.
     */
    sealed class LocationEvent {
        object ShowListEvent : LocationEvent()
        data class RemoveFilterEvent(val filter: LocationFilter) : LocationEvent()
        object CampusActionEvent : LocationEvent()
        object RefreshEvent : LocationEvent()
        object ViewAllEvent : LocationEvent()
        object DismissEvent : LocationEvent()
        object CloseEvent : LocationEvent()
    }

    data class LocationState(
        val messageType: MessageType,
        val customerPosition: LatLng?
    ) {
        /**
         * Prints under the name ViewState rather than the class name.
         */
        override fun toString(): String {
            return "ViewState(messageType=$messageType, customerPosition=$customerPosition)"
        }
    }
}
