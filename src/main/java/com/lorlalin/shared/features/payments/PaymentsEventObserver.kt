/*
 * Passes each value seen by the LiveData observer through mapper. A non-null event is dispatched
 * with the controller's store, and null results are dropped.
 */
package com.lorlalin.shared.features.payments

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class PaymentsEventObserver<T>(
    private val mapper: (T?) -> PaymentsContract.Event?,
    private val presenter: Binder,
    private val viewModel: PaymentMethodsControllerImpl
) : Observer<T> {

    override fun onChanged(t: T) {
        val event = this.mapper.invoke(t)

        if (event != null) {
            this.presenter.dispatchEvent(event, this.viewModel.store)
        }
    }
}
