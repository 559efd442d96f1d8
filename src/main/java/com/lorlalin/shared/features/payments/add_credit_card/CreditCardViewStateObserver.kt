/*
 * Maps each observed value to a CreditCardEvent and sends each non-null one through the binder's
 * sendOutput to the navigator's handler, which is listOutput by default.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import androidx.lifecycle.Observer
import app.wiring.Binder

class CreditCardViewStateObserver<T>(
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
