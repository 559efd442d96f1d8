/*
 * Maps each value to an OrderTypeToggleView.ViewState and passes any non-null result, with the
 * view, to presenter.renderModel; null skips the call.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

class ZeroObserver<T>(
    private val mapper: (Any?) -> OrderTypeToggleView.ViewState?,
    private val presenter: Binder,
    private val view: OrderTypeToggleView
) : Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let { state ->
            presenter.renderModel(state, view)
        }
    }
}
