/*
 * Maps payment list widget events to checkout flow outputs: only AddMoneyClickedEvent produces
 * one, a SelectPaymentMethodOutput for the same payment method, and every other event, including
 * null, yields null.
 */
package com.lorlalin.shared.features.checkout.transformer

import com.lorlalin.shared.features.checkout.CheckoutFlow
import com.lorlalin.shared.presentation.widget.PaymentListView

internal object CheckoutPaymentMethodViewEventToOutput : (PaymentListView.PaymentListEvent?) -> CheckoutFlow.CheckoutOutput? {
    override fun invoke(event: PaymentListView.PaymentListEvent?): CheckoutFlow.CheckoutOutput? =
        when (event) {
            is PaymentListView.PaymentListEvent.AddMoneyClickedEvent ->
                CheckoutFlow.CheckoutOutput.SelectPaymentMethodOutput(paymentMethod = event.paymentMethod)

            else -> null
        }
}
