/*
 * Defines the contract for a delivery address list screen. The state holds the addresses to show.
 * The view emits output events when an address is selected, edited or deleted, or when a new
 * address is added. Callers send commands to it through the input function.
 */
package com.lorlalin.shared.features.location.delivery.view.address_list

import com.lorlalin.shared.data.ui.DeliveryAddress
import app.viewmodel.ViewModelContract

interface DeliveryAddressListView : ViewModelContract<DeliveryAddressListView.DeliveryAddressListViewState, DeliveryAddressListView.DeliveryAddressListViewOutput> {
    data class DeliveryAddressListViewState(
        val addresses: List<DeliveryAddress> = emptyList()
    )

    sealed class DeliveryAddressListViewInput {
        object ClearInput : DeliveryAddressListViewInput()
    }

    sealed class DeliveryAddressListViewOutput {
        data class OnSelectDeliveryCustomerAddressEvent(val deliveryAddress: DeliveryAddress) : DeliveryAddressListViewOutput()
        data class OnEditCustomerAddressEvent(val deliveryAddress: DeliveryAddress) : DeliveryAddressListViewOutput()
        /**
         * Carries only the address id, not the whole address.
         */
        data class OnDeleteCustomerAddressEvent(val id: Int) : DeliveryAddressListViewOutput()
        object OnAddNewAddressEvent : DeliveryAddressListViewOutput()
    }

    /**
     * Commands reach the view through this function, separately from state delivered by render.
     */
    val input: (DeliveryAddressListViewInput) -> Unit
}
