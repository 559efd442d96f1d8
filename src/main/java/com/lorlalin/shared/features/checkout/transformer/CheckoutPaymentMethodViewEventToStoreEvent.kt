/*
 * Maps payment list widget events to checkout store events, mostly one-to-one, carrying over the
 * payment method and amount. EmptyEvent becomes OnCheckoutAppearedEvent, and AddMoneyClickedEvent
 * yields null here because the output mapper turns it into an output instead.
 */
package com.lorlalin.shared.features.checkout.transformer

import com.lorlalin.shared.features.checkout.CheckoutContract
import com.lorlalin.shared.presentation.widget.PaymentListView

internal object CheckoutPaymentMethodViewEventToStoreEvent :
    (PaymentListView.PaymentListEvent?) -> CheckoutContract.CheckoutEvent? {
    /**
     * The when has no else branch and is the expression body, so it must be exhaustive. Adding a
     * new event subtype stops this from compiling until a branch is added here.
     */
    override fun invoke(event: PaymentListView.PaymentListEvent?) =
        when (event) {
            is PaymentListView.PaymentListEvent.RegisterCardClickedEvent ->
                CheckoutContract.CheckoutEvent.RegisterCardClickedEvent(paymentMethod = event.paymentMethod)

            is PaymentListView.PaymentListEvent.PaymentAmountChangedEvent ->
                CheckoutContract.CheckoutEvent.PaymentAmountChangedEvent(
                    paymentMethod = event.paymentMethod,
                    newAmount = event.paymentAmount
                )

            is PaymentListView.PaymentListEvent.AddMoneyClickedEvent -> null

            is PaymentListView.PaymentListEvent.EmptyEvent ->
                CheckoutContract.CheckoutEvent.OnCheckoutAppearedEvent

            is PaymentListView.PaymentListEvent.OnPayWithAppClickedEvent ->
                CheckoutContract.CheckoutEvent.OnPayWithAppClickedEvent(isChecked = event.isChecked)

            is PaymentListView.PaymentListEvent.ChangePaymentMethodClickedEvent ->
                CheckoutContract.CheckoutEvent.ChangePaymentMethodEvent(
                    paymentMethod = event.paymentMethod,
                    paymentAmount = event.paymentAmount
                )

            is PaymentListView.PaymentListEvent.RemovePaymentMethodClickedEvent ->
                CheckoutContract.CheckoutEvent.RemovePaymentMethodEvent(paymentMethod = event.paymentMethod)

            // A null event maps to null, as AddMoneyClickedEvent does.
            null -> null
        }

}
