/*
 * Behaves like CreditCardViewStateObserver: a non-null mapped CreditCardEvent goes through the
 * binder's sendOutput to the controller's navigator handler, and null skips it.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import androidx.lifecycle.Observer
import app.wiring.Binder

class CreditCardViewStateRelay<T>(
    private val mapper: (T) -> CreditCardEvent?,
    private val presenter: Binder,
    private val controller: AddCreditCardController
) : Observer<T> {
    override fun onChanged(newValue: T) {
        mapper(newValue)?.let {
            presenter.sendOutput(it, controller.navigator.handler)
        }
    }
}
