/*
 * Behaves like CreditCardIntentObserver: a non-null mapped intent goes to the binder's
 * dispatchEvent with the controller's store, and a null result is ignored.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import androidx.lifecycle.Observer
import app.wiring.Binder

class CreditCardIntentRelay<T>(
    private val mapper: (T) -> AddCreditCardStore.AddCreditCardIntent?,
    private val presenter: Binder,
    private val controller: AddCreditCardController
) : Observer<T> {
    override fun onChanged(newValue: T) {
        mapper(newValue)?.let {
            presenter.dispatchEvent(it, controller.store)
        }
    }
}
