/*
 * Groups the state, event and input types of the delivery address details screen; state and event
 * types parameterize the shared view model contract, and inputs are passed through the input
 * function.
 */
package com.lorlalin.shared.features.location.delivery.view.address_details

import com.lorlalin.shared.data.ui.DeliveryAddress
import app.viewmodel.ViewModelContract

interface DeliveryAddressDetailsContract : ViewModelContract<DeliveryAddressDetailsContract.DeliveryAddressDetailsViewState, DeliveryAddressDetailsContract.Event> {

    data class DeliveryAddressDetailsViewState(
        val deliveryAddress: DeliveryAddress,
        val btnTitle: Int = -1
    )

    sealed class Event {
        data class AddAddressToCustomerEvent(val details: DeliveryAddress) : Event()
        /**
         * Unlike the add event, this one may carry a null address.
         */
        data class ChangeAddressStreetEvent(val details: DeliveryAddress?) : Event()
    }

    sealed class Input {
        object OnSaveClicked : Input()
        object OnBackClicked : Input()
    }

    val input: (Input) -> Unit
}
