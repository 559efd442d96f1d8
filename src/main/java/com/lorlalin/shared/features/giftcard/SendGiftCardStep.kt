/*
 * The send-gift flow's steps as data-free singletons: home, card choice, sent.
 */
package com.lorlalin.shared.features.giftcard

sealed class SendGiftCardStep {
    object Home : SendGiftCardStep()
    object CardChoice : SendGiftCardStep()
    object Sent : SendGiftCardStep()
}
