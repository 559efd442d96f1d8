/*
 * Maps the checkout state to the order-type toggle state, reading the order type from
 * locationState and falling back to take-out when it is absent. A null state yields null.
 */
package com.lorlalin.shared.features.checkout.transformer

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.features.checkout.OrderTypeToggleView

class CheckoutOrderTypeViewTransformer(settings: AppSettings) {

    val stateToView = { checkoutState: CheckoutState? ->
        checkoutState?.let {
            val orderType = it.locationState?.orderType ?: OrderType.TakeOutOrder
            OrderTypeToggleView.ViewState(
                orderType = orderType,
            )
        }
    }
}
