/*
 * LiveData observer that maps each value to a payment summary state and renders it onto the given
 * summary. A null mapping renders nothing.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

class PaymentSummaryObserver<T>(val mapper: (T) -> CheckoutPaymentSummary.CheckoutPaymentSummaryViewState?, val presenter: Binder, val paymentSummary: CheckoutPaymentSummary) : Observer<T> {
    override fun onChanged(data: T) {
        mapper.invoke(data)?.let {
            presenter.renderModel(it, paymentSummary)
        }
    }
}
