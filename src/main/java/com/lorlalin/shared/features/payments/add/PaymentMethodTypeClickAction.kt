/*
 * The click callback for one payment type row; invoking it sends PaymentMethodTypeClicked with
 * that row's type to the view.
 */
package com.lorlalin.shared.features.payments.add

internal class PaymentMethodTypeClickAction(
        private val view: AddPaymentMethodView,
        private val type: AddPaymentMethodType) : () -> Unit {
    override fun invoke() {
        view.sendEvent(AddPaymentMethodUiEvent.PaymentMethodTypeClicked(type))
    }
}
