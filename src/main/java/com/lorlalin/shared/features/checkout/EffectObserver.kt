/*
 * Maps each observed value to a LocationView.CheckoutState; a non-null state goes with the view to
 * presenter.renderModel, and null is ignored.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

class EffectObserver<T>(
    private val mapper: (Any?) -> LocationView.CheckoutState?,
    private val presenter: Binder,
    private val view: LocationView
) : Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let { state ->
            presenter.renderModel(state, view)
        }
    }
}
