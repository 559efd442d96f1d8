/*
 * Maps relayed screen inputs to card-list controller events. ScrollToCardInput gives null here,
 * since it reaches the list view through the separate list-input mapping. ViewAppeared asks for a
 * refresh with a null card, whereas CardChanged refreshes the given card. The when has no else, so
 * every input subtype must be mapped here.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

object ScanAndPayTransformerListInputToEvent: (ScanAndPayController.Input?)-> CardListContract.Event? {
    override fun invoke(input: ScanAndPayController.Input?): CardListContract.Event? {
        val effect: CardListContract.Event? = when(input) {
            null -> null
            is ScanAndPayController.Input.ScrollToCardInput -> null
            is ScanAndPayController.Input.CardChanged -> {
                CardListContract.Event.Refresh(input.card)
            }
            ScanAndPayController.Input.ViewAppeared -> CardListContract.Event.Refresh(null)
            ScanAndPayController.Input.BackPressed -> CardListContract.Event.OnBackPressedEvent
            ScanAndPayController.Input.ViewDestroyed -> CardListContract.Event.OnResumeEvent
            is ScanAndPayController.Input.AutoReloadStateChanged -> {
                CardListContract.Event.AutoReloadStateChangedEvent(input.cardId, input.isEnabled, input.reloadAmount, input.balanceThreshold, input.vaultId)
            }
        }
        return effect
    }
}
