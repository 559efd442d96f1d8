/*
 * Converts each observed value to a CardSettingsAction and hands non-null results, through the
 * binder's sendOutput, to the controller holder's processor.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import androidx.lifecycle.Observer
import app.wiring.Binder

class ActionObserver<T>(
    private val converter: (T) -> CardSettingsAction?,
    private val renderer: Binder,
    private val controller: CardSettingsController
) : Observer<T> {
    override fun onChanged(action: T) {
        // A null result is dropped without output.
        val result = converter(action)
        result?.let{ renderer.sendOutput(it, controller.holder.processor)}
    }
}
