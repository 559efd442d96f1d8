/*
 * Maps each observed value to a BrandListEvent and dispatches it through the binder to the
 * binding's store. A null result sends nothing.
 */
package com.lorlalin.shared.features.brands

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class BrandEventObserver<T>(
    private val mapper: ((T?) -> BrandListViewModel.BrandListEvent?),
    private val binder: Binder,
    private val store: BrandListBinding
) : Observer<T> {
    override fun onChanged(from: T) {
        mapper(from)?.let {

            binder.dispatchEvent(
                it,
                store.store
            )
        }
    }
}
