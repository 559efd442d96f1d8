/*
 * Functions that turn events from the map-search, address-details and message subviews into
 * EditAddressEvent values for the edit-address view model. One more function builds the message
 * view's state from the dialog's view state. Each event mapping is a when expression with no else
 * branch, so it must cover every subtype. A new subtype in one of these contracts stops
 * compilation until a branch is added here.
 */
package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import com.lorlalin.shared.features.location.delivery.view.address_details.DeliveryAddressDetailsContract
import com.lorlalin.shared.features.location.delivery.view.map_search.DeliveryAddressMapSearchContract
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView

/**
 * ScreenEventOutput is wrapped whole in ScreenEventInput, so the view model receives the original
 * event object. The other branches copy only the fields they need.
 */
val deliveryAddressMapSearchViewOutputToEditDeliveryAddressEvent: (DeliveryAddressMapSearchContract.Event) -> EditAddressEvent = { output ->
    when (output) {
        is DeliveryAddressMapSearchContract.Event.SearchQueryEvent -> EditAddressEvent.OnSearchQueryEvent(query = output.query)
        is DeliveryAddressMapSearchContract.Event.PlaceSelectedEvent -> EditAddressEvent.OnPlaceSelectedEvent(output.placeId)
        is DeliveryAddressMapSearchContract.Event.SearchBarTextChangedEvent -> EditAddressEvent.OnSearchBarTextChangedEvent(output.query)
        is DeliveryAddressMapSearchContract.Event.ConfirmPlacesNearbyEvent -> EditAddressEvent.OnConfirmPlacesNearbyEvent(output.details)
        is DeliveryAddressMapSearchContract.Event.CustomerCurrentPlaceEvent -> EditAddressEvent.OnCustomerCurrentPlaceEvent(output.isGranted)
        is DeliveryAddressMapSearchContract.Event.GetPlaceAddressEvent -> EditAddressEvent.OnGetPlaceAddressEvent(output.latLng)
        is DeliveryAddressMapSearchContract.Event.ScreenEventOutput -> EditAddressEvent.ScreenEventInput(output)
        is DeliveryAddressMapSearchContract.Event.GetCurrentUserLocationEvent -> EditAddressEvent.OnGetCurrentUserLocationEvent(output.isGranted, output.isLocationEnabled)
    }
}

/**
 * Both details events carry the same details payload. They differ only in which EditAddressEvent
 * they produce.
 */
val deliveryAddressDetailsViewOutputToEditDeliveryAddressEvent: (DeliveryAddressDetailsContract.Event) -> EditAddressEvent = { output ->
    when (output) {
        is DeliveryAddressDetailsContract.Event.AddAddressToCustomerEvent -> EditAddressEvent.OnAddAddressToCustomerEvent(output.details)
        is DeliveryAddressDetailsContract.Event.ChangeAddressStreetEvent -> EditAddressEvent.OnChangeAddressStreetEvent(output.details)
    }
}

/**
 * Only the message type is taken from the dialog state. The second constructor argument is always
 * null here.
 */
val editDeliveryAddressViewStateToDeliveryAddressMessageViewState: (EditDeliveryAddressViewState) -> LocationMessagesView.LocationState = { state ->
    LocationMessagesView.LocationState(
        state.messageType,
        null
    )
}

val deliveryAddressMessageViewOutputToEditDeliveryAddressEvent: (LocationMessagesView.LocationEvent) -> EditAddressEvent = { output ->
    when (output) {
        // Several message actions are given edit-address meanings. Refresh retries, dismiss
        // cancels and the campus action confirms. Show-list behaves as back and view-all clears
        // the search.
        LocationMessagesView.LocationEvent.RefreshEvent -> EditAddressEvent.OnRetryEvent
        LocationMessagesView.LocationEvent.DismissEvent -> EditAddressEvent.OnCancelEvent
        LocationMessagesView.LocationEvent.CampusActionEvent -> EditAddressEvent.OnConfirmEvent
        LocationMessagesView.LocationEvent.CloseEvent -> EditAddressEvent.OnCloseEvent
        LocationMessagesView.LocationEvent.ShowListEvent -> EditAddressEvent.OnBackPressedEvent
        LocationMessagesView.LocationEvent.ViewAllEvent -> EditAddressEvent.OnClearSearchEvent
        is LocationMessagesView.LocationEvent.RemoveFilterEvent -> EditAddressEvent.RemoveFilterEvent(output.filter)
    }
}
