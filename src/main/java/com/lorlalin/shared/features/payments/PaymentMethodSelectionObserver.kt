/*
 * Maps each observed value to a payment-methods state and, when the result is non-null, has the
 * binder render it onto the target contract.
 */
package com.lorlalin.shared.features.payments

import androidx.lifecycle.Observer
import app.wiring.Binder

class PaymentMethodSelectionObserver<T>(val mapper: (T) -> PaymentMethodsContract.PaymentMethodsState?,
                                        val presenter: Binder,
                                        val target: PaymentMethodsContract): Observer<T> {

    override fun onChanged(event: T) {
        val model = mapper(event)
        // Null states are skipped, so the view keeps its last render.
        if (model != null) {
            presenter.renderModel(model, target)
        }
    }
}
