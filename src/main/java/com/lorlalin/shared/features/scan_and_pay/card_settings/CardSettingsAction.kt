/*
 * Lists what the card settings screen can hand to its action processor: navigation targets, a
 * confirmation dialog, an error, closing, and a single-card action.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import com.lorlalin.shared.data.network.model.PaymentCardAction
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.CustomerCard

sealed class CardSettingsAction {
    /**
     * Idle holds no data and is one shared instance.
     */
    object Idle : CardSettingsAction()
    data class ShowError(val message: String) : CardSettingsAction()
    data class ShowDeleteConfirmationDialog(val card: CustomerCard) : CardSettingsAction()
    data class GotoLoadMoney(val card: CustomerCard) : CardSettingsAction()
    data class GotoTransferMoney(val card: CustomerCard) : CardSettingsAction()
    data class GotoSetupAutoReload(val card: CustomerCard) : CardSettingsAction()
    /**
     * Adding a card needs only the program, not an existing card.
     */
    data class GotoAddNewCard(val program: PaymentCardProgram) : CardSettingsAction()
    data class GotoCardHistory(val card: CustomerCard) : CardSettingsAction()
    /**
     * Close carries a single flag, cardChanged, which is the same field that EditGiftCardResult
     * holds.
     */
    data class Close(val cardChanged: Boolean) : CardSettingsAction()
    /**
     * url is nullable, so whatever handles this action must cope with a missing link.
     */
    data class OnBtnCardDetailsClicked(val url: String?) : CardSettingsAction()
    /**
     * cardAction is nullable, so a card may arrive here with no PaymentCardAction attached.
     */
    data class LonelyCardAction(
        val card: CustomerCard,
        val cardAction: PaymentCardAction?
    ) : CardSettingsAction()
}
