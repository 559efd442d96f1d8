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
internal class BrandEffectObserver<T>(
    private val mapper: ((T?) -> BrandEffect?),
    private val binder: Binder,
    private val store: BrandListBinding
) : Observer<T?> {
    override fun onChanged(from: T?) {
        // Nothing is sent when the mapper returns null, so the handler never receives a null
        // effect and unmapped values are silently ignored.
        mapper(from)?.let {
            binder.sendOutput(it, store.effectHandler)
        }
    }
}
