/*
 * Sets the empty view's message and button label for guests or regular users, and skips redrawing
 * when the guest flag has not changed since the last state.
 */
package com.lorlalin.shared.features.location.delivery.view.address_empty

import com.lorlalin.orderon.R
import app.viewmodel.StateRenderer

class GuestTextRenderer(
    private val emptyView: DeliveryAddressEmptyViewImpl,
) : StateRenderer<DeliveryAddressEmptyView.ViewState> {

    private var lastIsGuest: Boolean? = null

    override fun render(state: DeliveryAddressEmptyView.ViewState) {
        val previous = lastIsGuest
        lastIsGuest = state.isGuest
        // The first call always applies because previous is null; for example, false, false, true
        // draws, then skips, then switches both texts.
        if (previous != null && state.isGuest == previous) return

        // Update informational message based on guest status
        emptyView.message?.setText(
            if (state.isGuest) R.string.mgn_your_addresses_will_be_stored_here
            else R.string.mgn_delivery_addresses_no_delivery_addresses_msg
        )

        // Update action button label based on guest status
        emptyView.button?.setText(
            if (state.isGuest) R.string.mgn_home_guest_title_sign_up_log_in
            else R.string.mgn_delivery_address_add_delivery_address_button
        )
    }
}
