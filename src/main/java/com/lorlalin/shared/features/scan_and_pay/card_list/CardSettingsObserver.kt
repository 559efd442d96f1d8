/*
 * Each observed value is mapped by converter to a CardSettingsContract2.CardSettingsState; a null
 * result is dropped, otherwise the state goes to handler.renderModel with handler2 as the target.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardSettingsContract2
import app.wiring.Binder

class CardSettingsObserver<T>(
    private val converter: (T) -> CardSettingsContract2.CardSettingsState?,
    private val handler: Binder,
    private val handler2: CardSettingsContract2,
) : Observer<T> {
    override fun onChanged(value: T) {
        converter.invoke(value)?.let {
            handler.renderModel(it, handler2)
        }
    }
}
