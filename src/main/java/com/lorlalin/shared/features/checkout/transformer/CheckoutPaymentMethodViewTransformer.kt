/*
 * Bundles the three mappings used by the checkout payment-method list: store state to list view
 * state, list event to flow output, and list event to store event. The state mapper is built with
 * this instance, so it can reach the resources, card info mapper and number formatter kept here.
 * The two event mappers are used as they are, with no per-instance arguments.
 */
package com.lorlalin.shared.features.checkout.transformer

import android.content.res.Resources
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.features.checkout.CheckoutFlow
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.util.NumberFormatter

class CheckoutPaymentMethodViewTransformer(
    val resources: Resources,
    val cardSettings: CardInfoMapper,
    val numberFormatter: NumberFormatter
) {
    val stateToView: (CheckoutState?) -> PaymentListView.PaymentListViewState? =
        CheckoutPaymentMethodStateToView(this)

    val viewEventToOutput: (PaymentListView.PaymentListEvent) -> CheckoutFlow.CheckoutOutput? =
        CheckoutPaymentMethodViewEventToOutput
    val viewEventToStoreEvent: (PaymentListView.PaymentListEvent) -> CheckoutEvent? =
        CheckoutPaymentMethodViewEventToStoreEvent
}
