package com.lorlalin.shared.features.brands

import androidx.lifecycle.Observer
import app.wiring.Binder

/**
 * Passes the [BrandEffect] produced by [mapper] to [BrandListBinding.effectHandler]
 * whenever an observed value maps to one.
 *
 * @param binder The binder that will pass on the output.
 * @param store The binding whose effect handler receives the output.
 */
internal class BrandEffectForwarder<T : Any>(
    private val mapper: ((T?) -> BrandEffect?),
    private val binder: Binder,
    private val store: BrandListBinding
) : Observer<T> {
    /**
     * T itself must be non-null, but the observer type stays T?, so null updates still reach the
     * mapper here.
     */
    override fun onChanged(from: T) {
        mapper(from)?.let {
            binder.sendOutput(it, store.effectHandler)
        }
    }
}
