package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.network.LocationFilter
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.PlaceDetails

/**
 * All the user actions and internal triggers that can drive the edit delivery address
 * Dialog.
 */
sealed class EditAddressEvent {

    /** An event to handle when the back button is pressed. */
    object OnBackPressedEvent : EditAddressEvent()

    /** An event to handle when operation is cancelled. */
    object OnCancelEvent : EditAddressEvent()

    /** An event to trigger closing of dialog, when the close button is clicked. */
    object OnCloseEvent : EditAddressEvent()

    /** An event to handle the confirmation action. */
    object OnConfirmEvent :
        EditAddressEvent()

    /** An event emitted when the dialog starts. */
    object OnStartEvent : EditAddressEvent()

    /** An event to grab the Map camera center point after drag*/
    object OnMapIdleEvent : EditAddressEvent()

    /** An event to trigger the loading/initialization sequence after dialog creation. */
    data class OnViewCreatedEvent(val flowData: EditDeliveryAddressDialog.EditDeliveryAddressDialogFlowData) :
        EditAddressEvent()

    /** An event to confirm the details of the selected place. */
    data class OnConfirmPlacesNearbyEvent(
        val details: PlaceDetails
    ) :
        EditAddressEvent()


    /** An event carrying the changed delivery address. */
    data class OnChangeAddressStreetEvent(val deliveryAddress: DeliveryAddress?) :
        EditAddressEvent()


    /** An event to add a customer Address*/
    data class OnAddAddressToCustomerEvent(val details: DeliveryAddress) : EditAddressEvent()

    /** An event to trigger to Edit customer Address*/
    object OnEditAddressEvent : EditAddressEvent()


    /** An event triggered when a location filter is removed from the display*/
    data class RemoveFilterEvent(val filter: LocationFilter) : EditAddressEvent()

    /** An event to clear the search text input. */
    object OnClearSearchEvent : EditAddressEvent()

    /** An event to retry after a failure. */
    object OnRetryEvent : EditAddressEvent()

    /** An event emitted when the location permission is denied. */
    object OnLocationDeniedEvent : EditAddressEvent()

    /** An event to grab the place address from the Map camera center point after drag*/
    data class OnGetPlaceAddressEvent(val latLng: LatLng) : EditAddressEvent()

    /**
     * An event to handle the result of a location permission request.
     * @param isGranted Whether the permission was granted.
     * @param isLocationEnabled Whether the device's location services are enabled */
    data class PermissionCheckedEvent(val isGranted: Boolean, val isLocationEnabled: Boolean) :
        EditAddressEvent()


    /** An event to trigger when the user wants to fetch their current location.*/
    data class OnGetCurrentUserLocationEvent(
        val isGranted: Boolean,
        val isLocationEnabled: Boolean
    ) : EditAddressEvent()

    /** An event to trigger when the user clicks on the current location button. */
    data class OnCustomerCurrentPlaceEvent(val isGranted: Boolean) : EditAddressEvent()

    /** An event triggered when the text in the search bar changes. */
    data class OnSearchBarTextChangedEvent(val query: String) : EditAddressEvent()

    /** An event to request address search by query*/
    data class OnSearchQueryEvent(val query: String) : EditAddressEvent()

    /** An event to request an address by user selection */
    data class OnPlaceSelectedEvent(val placeId: String) : EditAddressEvent()

    /** An event wrapping a generic screen event. */
    data class ScreenEventInput(val screenEvent: Any) : EditAddressEvent()
}
