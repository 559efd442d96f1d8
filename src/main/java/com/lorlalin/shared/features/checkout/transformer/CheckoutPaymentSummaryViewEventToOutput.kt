/*
 * Maps payment summary view events to checkout flow output. Every event type has an empty branch
 * and the method ends by returning null, so every event, and null itself, produces no output.
 * Events from this screen reach the checkout store only through the store event mapper.
 */
package com.lorlalin.shared.features.checkout.transformer

import com.lorlalin.shared.features.checkout.CheckoutPaymentSummary

@Suppress("ComplexCondition", "CyclomaticComplexMethod", "FunctionName", "CognitiveComplexMethod")
object CheckoutPaymentSummaryViewEventToOutput
    : (CheckoutPaymentSummary.CheckoutPaymentSummaryEvent?) -> com.lorlalin.shared.features.checkout.CheckoutFlow.CheckoutOutput? {
    override fun invoke(
        event: CheckoutPaymentSummary.CheckoutPaymentSummaryEvent?
    ): com.lorlalin.shared.features.checkout.CheckoutFlow.CheckoutOutput? {
        when (event) {

            is CheckoutPaymentSummary.CheckoutPaymentSummaryEvent.OnPromoCodeChangedEvent -> {
            }

            is CheckoutPaymentSummary.CheckoutPaymentSummaryEvent.ApplyPromoCodeEvent -> {
            }

            is CheckoutPaymentSummary.CheckoutPaymentSummaryEvent.TipChangedEvent -> {
            }

            is CheckoutPaymentSummary.CheckoutPaymentSummaryEvent.DismissEvent -> {
            }

            null -> {
            }
        }
        // Reached for every input, since no branch returns.
        return null
    }
}
