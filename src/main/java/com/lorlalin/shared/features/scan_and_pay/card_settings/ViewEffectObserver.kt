/*
 * Converts each observed value to a CardSettingsContract.Event and, when the result is not null,
 * dispatches it through the binder to the controller's store.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import androidx.lifecycle.Observer
import app.wiring.Binder

class ViewEffectObserver<T>(
    private val converter: (T) -> CardSettingsContract.Event?,
    private val renderer: Binder,
    private val controller: CardSettingsController
) : Observer<T> {
    override fun onChanged(modelEffect: T) {
        val event = converter(modelEffect)
        event?.let{ renderer.dispatchEvent(it, controller.store) }
    }
}
