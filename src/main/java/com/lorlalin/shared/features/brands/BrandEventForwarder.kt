package com.lorlalin.shared.features.brands

import androidx.lifecycle.Observer
import app.wiring.Binder

/**
 * Dispatches the event produced by [mapper] to the store of [store] whenever an
 * observed value maps to one.
 *
 * @param binder The binder that will send the event.
 * @param store The binding whose store receives the event.
 */
internal class BrandEventForwarder<T : Any>(
    private val mapper: ((T?) -> BrandListViewModel.BrandListEvent?),
    private val binder: Binder,
    private val store: BrandListBinding
) : Observer<T?> {
    /**
     * T is non-null, yet onChanged still accepts null; the mapper decides, and a null result means
     * no event reaches the store.
     */
    override fun onChanged(from: T?) {
        mapper(from)?.let {

            binder.dispatchEvent(
                it,
                store.store
            )
        }
    }
}
