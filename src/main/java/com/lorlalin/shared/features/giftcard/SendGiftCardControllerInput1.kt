/*
 * Forwards each SendGiftInput by setting it as the value of controller.events, so observers on
 * that stream receive it.
 */
package com.lorlalin.shared.features.giftcard

internal class SendGiftCardControllerInput1(private val controller : com.lorlalin.shared.features.giftcard.SendGiftCardController): Function1<com.lorlalin.shared.features.giftcard.SendGiftInput, kotlin.Unit> {
    override fun invoke(input : com.lorlalin.shared.features.giftcard.SendGiftInput) {
        this.controller.events.value = input;
    }
}
