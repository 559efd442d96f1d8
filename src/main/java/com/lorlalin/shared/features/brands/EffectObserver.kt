/*
 * Maps each observed value, null included, to a BrandListContract.Model and has the binder render
 * it on the contract. A null model is not rendered.
 */
package com.lorlalin.shared.features.brands

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class EffectObserver<T>(
    private val mapper: ((T?) -> BrandListContract.Model?),
    private val binder: Binder,
    private val contract: BrandListContract
) : Observer<T?> {
    override fun onChanged(from: T?) {
        mapper(from)?.let {
            binder.renderModel(it, contract)
        }
    }
}
