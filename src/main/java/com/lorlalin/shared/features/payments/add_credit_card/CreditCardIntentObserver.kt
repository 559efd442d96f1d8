/*
 * Maps each observed value to a store intent and drops it on null. Otherwise it hands the intent
 * and the controller's store to the binder's dispatchEvent.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import androidx.lifecycle.Observer
import app.wiring.Binder

class CreditCardIntentObserver<T>(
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
