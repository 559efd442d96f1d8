/*
 * Bundles in one immutable value everything the edit-address view shows: loading flag, address,
 * screen step, chosen place, message, customer and two title numbers.
 */
package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.PlaceDetails
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView

/**
 * Every field has a default, so a bare constructor call gives a starting state (ADDRESS step,
 * NO_MESSAGE, no place or customer), and the data class copy() changes single fields while keeping
 * the rest.
 */
data class EditDeliveryAddressViewState(
    val isLoading: Boolean = false,
    val deliveryAddress: DeliveryAddress = DeliveryAddress(),
    val screenStateType: EditDeliveryAddressScreenStateType = EditDeliveryAddressScreenStateType.ADDRESS,
    val selectedPlaceDetails: PlaceDetails? = null,
    val showMsg: Boolean = false,
    val messageType: LocationMessagesView.MessageType = LocationMessagesView.MessageType.NO_MESSAGE,
    val customer: Customer? = null,
    val btnAddAddressTitle: Int = -1,
    val toolbarTitle: Int = -1,
)
