/*
 * Converts each observed value to a CardSettingsView.Model and, when the result is not null,
 * renders it on the given view through the binder's renderModel.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import androidx.lifecycle.Observer
import app.wiring.Binder

class AlertResultObserver<T>(
    private val converter: (T) -> CardSettingsView.Model?,
    private val renderer: Binder,
    private val result: CardSettingsView
) : Observer<T> {
    override fun onChanged(modelResult: T) {
        val model = converter(modelResult)
        model?.let{ renderer.renderModel(it, result)}
    }
}
