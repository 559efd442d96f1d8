/*
 * Mirrors the model's btnSendAddressEnabled flag onto the send button's enabled state. The
 * assignment is skipped when the flag equals the last one seen, and the first render always
 * applies it.
 */
package com.lorlalin.shared.features.giftcard.view

import app.viewmodel.StateRenderer

class SendButtonObserver(val viewImpl: SendGiftView.SendGiftViewImpl) : StateRenderer<SendGiftView.SendGiftModel> {

    var lastEnabled: Boolean? = null

    override fun render(state: SendGiftView.SendGiftModel) {
        val enabled = state.btnSendAddressEnabled

        val last = lastEnabled
        lastEnabled = enabled
        if (last == null || enabled != last) {
            viewImpl.sendAddressButton.isEnabled = enabled
        }
    }
}
