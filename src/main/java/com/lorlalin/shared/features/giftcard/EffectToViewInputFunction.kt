/*
 * Maps a store effect to an input action for the send-gift view: the card-list effect becomes a
 * submit action, and every other effect or null gives null.
 */
package com.lorlalin.shared.features.giftcard

import com.lorlalin.shared.features.giftcard.view.SendGiftView

object EffectToViewInputFunction : (GiftCardContract.GiftCardEffect?) -> SendGiftView.InputAction? {
    override fun invoke(effect: GiftCardContract.GiftCardEffect?) = when (effect) {
        is GiftCardContract.GiftCardEffect.ShowCardListEffect -> {
            SendGiftView.InputAction.SubmitAction
        }
        else -> null
    }
}
