/*
 * Declares the empty delivery-address view's state, which defaults to visible for a non-guest, and
 * its single add-address click event.
 */
package com.lorlalin.shared.features.location.delivery.view.address_empty

import app.viewmodel.ViewModelContract

interface DeliveryAddressEmptyView : ViewModelContract<DeliveryAddressEmptyView.ViewState, DeliveryAddressEmptyView.Event> {

    data class ViewState(
        val isVisible: Boolean = true,
        val isGuest: Boolean = false,
    )

    sealed class Input

    sealed class Event {
        object AddAddressClickedEvent : Event()
    }
}
