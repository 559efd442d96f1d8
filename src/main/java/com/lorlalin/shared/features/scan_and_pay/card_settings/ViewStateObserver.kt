/*
 * Maps each observed state to a CardSettingsContract.Event and dispatches non-null events via the
 * binder to the controller's store, just as ViewEffectObserver does.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import androidx.lifecycle.Observer
import app.wiring.Binder

class ViewStateObserver<T>(
    private val converter: (T) -> CardSettingsContract.Event?,
    private val renderer: Binder,
    private val controller: CardSettingsController
) : Observer<T> {
    override fun onChanged(modelState: T) {
        val event = converter(modelState)
        event?.let{ renderer.dispatchEvent(it, controller.store) }
    }
}
