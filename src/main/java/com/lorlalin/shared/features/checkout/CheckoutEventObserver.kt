/*
 * LiveData observer that maps each value to a checkout state and renders it on the given view,
 * skipping null mappings.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

class CheckoutEventObserver<T>(val mapper: (T) -> LocationView.CheckoutState?, val presenter: Binder, val event: LocationView) : Observer<T> {
    override fun onChanged(data: T) {
        mapper.invoke(data)?.let {
            presenter.renderModel(it, event)
        }
    }
}
