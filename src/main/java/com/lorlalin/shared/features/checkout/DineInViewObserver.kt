/*
 * Observer that maps each changed value to a dine-in scan item view state; a non-null state is
 * passed with the view to presenter.renderModel, and null is skipped.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.checkout.dine_in.views.DineInScanItemContract
import app.wiring.Binder

class DineInViewObserver<T>(
    private val mapper: (Any?) -> DineInScanItemContract.ViewState?,
    private val presenter: Binder,
    private val view: DineInScanItemContract
) : Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let { state ->
            presenter.renderModel(state, view)
        }
    }
}
