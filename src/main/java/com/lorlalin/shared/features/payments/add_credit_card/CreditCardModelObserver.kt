/*
 * Maps each observed value to a view Model and, unless the mapper returns null, passes it with the
 * view to the binder's renderModel.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import androidx.lifecycle.Observer
import app.wiring.Binder

class CreditCardModelObserver<T>(
    private val mapper: (T) -> AddCreditCardView.Model?,
    private val presenter: Binder,
    private val view: AddCreditCardView
) : Observer<T> {

    override fun onChanged(newValue: T) {
        mapper(newValue)?.let {
            presenter.renderModel(it, view)
        }
    }
}
