/*
 * Maps the receipt screen's close action to the store's close-clicked event; null gives null.
 */
package com.lorlalin.shared.features.giftcard

import com.lorlalin.shared.features.giftcard.view.SendGiftScreen

object ViewEventToEventFunction : (SendGiftScreen.SendGiftAction?) -> GiftCardContract.GiftCardEvent? {

    override fun invoke(viewAction: SendGiftScreen.SendGiftAction?) = when (viewAction) {
        SendGiftScreen.SendGiftAction.CloseClickAction -> GiftCardContract.GiftCardEvent.CloseClickedEvent
        null -> null
    }
}
