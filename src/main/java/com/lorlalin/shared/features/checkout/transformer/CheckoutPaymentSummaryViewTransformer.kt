/*
 * Bundles the three mappings used by the checkout payment summary: store state to summary view
 * state, summary event to flow output, and summary event to store event. The event mappers are
 * used as they are, with no per-instance arguments, while the state mapper gets this instance.
 */
package com.lorlalin.shared.features.checkout.transformer

import android.content.res.Resources
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.features.checkout.CheckoutFlow
import com.lorlalin.shared.features.checkout.CheckoutPaymentSummary.CheckoutPaymentSummaryEvent
import com.lorlalin.shared.features.checkout.CheckoutPaymentSummary.CheckoutPaymentSummaryViewState
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.util.NumberFormatter

class CheckoutPaymentSummaryViewTransformer(
    val resources: Resources,
    val cardSettings: CardInfoMapper,
    val numberFormatter: NumberFormatter
) {
    /**
     * This runs while the transformer is still being constructed and receives this. The resources,
     * card mapper and formatter it can read are primary-constructor properties, so they are
     * already set by then.
     */
    val stateToView: (CheckoutState?) -> CheckoutPaymentSummaryViewState? =
        CheckoutPaymentSummaryStateToView(this)

    val viewEventToOutput: (CheckoutPaymentSummaryEvent) -> CheckoutFlow.CheckoutOutput? =
        CheckoutPaymentSummaryViewEventToOutput
    val viewEventToStoreEvent: (CheckoutPaymentSummaryEvent) -> CheckoutEvent? =
        CheckoutPaymentSummaryViewEventToStoreEvent
}
