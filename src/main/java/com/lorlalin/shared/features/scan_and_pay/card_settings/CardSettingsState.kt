/*
 * States pushed into the controller's input: the initial state, a loaded card, an auto-reload
 * change, and a reset.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import com.lorlalin.shared.data.ui.CustomerCard

sealed class CardSettingsState {
    object Initial : CardSettingsState()
    data class CardLoaded(val card: CustomerCard) : CardSettingsState()
    /**
     * The card is referenced by id here rather than by object.
     */
    data class AutoReloadStateChanged(
        val cardId: Int,
        val isEnabled: Boolean,
        val reloadAmount: Double,
        val balanceThreshold: Double,
        val vaultId: Int
    ) : CardSettingsState()
    object Reset : CardSettingsState()
}
