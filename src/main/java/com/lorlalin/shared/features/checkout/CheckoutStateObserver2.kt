/*
 * Passes each observed value through the mapper and renders the resulting pairing view state into
 * the PairingContract view through the binder, skipping null mappings.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class CheckoutStateObserver2<T>(
    val mapper: (T) -> PairingContract.ViewState?,
    val handler: Binder,
    val view: PairingContract
) : Observer<T> {
    override fun onChanged(value: T) {
        val model = mapper.invoke(value) ?: return
        handler.renderModel(model, view)
    }
}
