/*
 * Wraps a SingleEventLiveData as a plain function, so each state passed in becomes its value.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import com.lorlalin.shared.util.SingleEventLiveData

internal class InputValueSetter(
    private val liveData: SingleEventLiveData<CardSettingsState>
) : (CardSettingsState) -> Unit {
    override fun invoke(value: CardSettingsState) {
        liveData.value = value
    }
}
