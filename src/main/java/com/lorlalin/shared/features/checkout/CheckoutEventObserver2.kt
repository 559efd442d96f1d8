/*
 * Observer that maps each changed value to an additional-notes view state; a null result is
 * dropped, otherwise presenter.renderModel gets it with the view.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

class CheckoutEventObserver2<T>(
    private val mapper: (Any?) -> AdditionalNotesContract.CheckoutAdditionalNotesViewState?,
    private val presenter: Binder,
    private val view: AdditionalNotesContract
) : Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let { model ->
            presenter.renderModel(model, view)
        }
    }
}
