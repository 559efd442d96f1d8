/*
 * Converts each payment summary view event into exactly one checkout store event. Promo code edits
 * and applications carry the coupon code, and tip changes carry the tip. A dismiss maps to the
 * submit-clicked event. A null event gives null, so callers must handle a missing store event.
 */
package com.lorlalin.shared.features.checkout.transformer

import com.lorlalin.shared.features.checkout.CheckoutContract
import com.lorlalin.shared.features.checkout.CheckoutPaymentSummary

@Suppress("ComplexCondition", "CyclomaticComplexMethod", "FunctionName", "CognitiveComplexMethod")
object CheckoutPaymentSummaryViewEventToStoreEvent : (CheckoutPaymentSummary.CheckoutPaymentSummaryEvent?) -> CheckoutContract.CheckoutEvent? {
    override fun invoke(event: CheckoutPaymentSummary.CheckoutPaymentSummaryEvent?): CheckoutContract.CheckoutEvent? {

        return when(event) {
            is CheckoutPaymentSummary.CheckoutPaymentSummaryEvent.ApplyPromoCodeEvent -> CheckoutContract.CheckoutEvent.OnApplyPromoCodeEvent(event.couponCode)
            is CheckoutPaymentSummary.CheckoutPaymentSummaryEvent.DismissEvent -> CheckoutContract.CheckoutEvent.OnSubmitClickedEvent
            is CheckoutPaymentSummary.CheckoutPaymentSummaryEvent.OnPromoCodeChangedEvent -> CheckoutContract.CheckoutEvent.OnPromoCodeChangedEvent(event.couponCode)
            is CheckoutPaymentSummary.CheckoutPaymentSummaryEvent.TipChangedEvent -> CheckoutContract.CheckoutEvent.TipChangedEvent(event.tip)
            // A null view event sends no store event.
            null -> null
        }
    }

}
