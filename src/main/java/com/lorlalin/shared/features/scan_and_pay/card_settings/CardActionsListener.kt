/*
 * Turns card events raised by settings view holders into view actions and sends them through the
 * given view. Events that produce no action are dropped.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

internal class CardActionsListener(
    private val view: EditGiftCardViewImpl,
): Function1<CardSettingsContract2.CardSettingsEvent, Unit> {

     override fun invoke(event: CardSettingsContract2.CardSettingsEvent) {
        // Each holder event maps to one fixed view action. Only the add-card case reads the card,
        // passing its paymentCardProgram into the action.
        val actionEvent = when (event) {
            is CardSettingsContract2.CardSettingsEvent.AddCardActionClickedEvent -> event.card.paymentCardProgram?.let {
                CardSettingsView.Action2.AddCardActionClickedEvent(it)
            }

            is CardSettingsContract2.CardSettingsEvent.CardHistoryActionClickedEvent -> CardSettingsView.Action2.BackClickedEvent
            is CardSettingsContract2.CardSettingsEvent.DeleteActionClickedEvent -> CardSettingsView.Action2.RetryClickedEvent
            is CardSettingsContract2.CardSettingsEvent.LoadMoneyActionClicked -> CardSettingsView.Action2.EditClickedEvent
            is CardSettingsContract2.CardSettingsEvent.SetupAutoLoadActionClicked -> CardSettingsView.Action2.ToolbarBackClickedEvent
            is CardSettingsContract2.CardSettingsEvent.TransferMoneyActionClicked -> CardSettingsView.Action2.DeleteClickedEvent
        }

        // The add-card branch gives null when the card has no paymentCardProgram, so no event is
        // sent for that click.
        if (actionEvent != null) {
            view.sendEvent(actionEvent)
        }
    }
}
