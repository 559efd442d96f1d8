/*
 * Defines the state and events for the card settings screen. The state holds at most one customer
 * card, null when there is none. Every event carries the non-null card the user acted on, with one
 * event type per action button.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import app.viewmodel.ViewModelContract
import com.lorlalin.shared.data.ui.CustomerCard

interface CardSettingsContract2 :
    ViewModelContract<CardSettingsContract2.CardSettingsState, CardSettingsContract2.CardSettingsEvent> {
    data class CardSettingsState(
        val card: CustomerCard?,
    )

    sealed class CardSettingsEvent {
        /**
         * Abstract, so each event type must supply the card, and a handler can read it without
         * matching on the type.
         */
        abstract val card: CustomerCard

        data class SetupAutoLoadActionClicked(override val card: CustomerCard) : CardSettingsEvent()

        data class LoadMoneyActionClicked(override val card: CustomerCard) : CardSettingsEvent()

        data class DeleteActionClickedEvent(override val card: CustomerCard) : CardSettingsEvent()

        data class TransferMoneyActionClicked(override val card: CustomerCard) : CardSettingsEvent()

        data class CardHistoryActionClickedEvent(override val card: CustomerCard) : CardSettingsEvent()

        data class AddCardActionClickedEvent(override val card: CustomerCard) : CardSettingsEvent()
    }
}
