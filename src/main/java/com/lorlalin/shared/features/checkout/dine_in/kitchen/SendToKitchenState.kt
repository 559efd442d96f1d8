/*
 * Holds the send-to-kitchen screen's state, which by default is not loading and has no items and
 * no location.
 */
package com.lorlalin.shared.features.checkout.dine_in.kitchen

import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.checkout.CheckoutOrderItem

data class SendToKitchenState(
    val isLoading: Boolean = false,
    val items: List<CheckoutOrderItem> = emptyList(),
    val location: Location? = null,
)
