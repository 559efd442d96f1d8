/*
 * Copies the customer's email and first name into the sender inputs of the send-gift view.
 */
package com.lorlalin.shared.features.giftcard.view

import app.viewmodel.StateRenderer

class CustomerObserver(val impl: SendGiftView.SendGiftViewImpl) : StateRenderer<SendGiftView.SendGiftModel> {

    var lastState: SendGiftView.SendGiftModel? = null

    override fun render(state: SendGiftView.SendGiftModel) {

        var last = lastState
        lastState = state

        // Skips work when the whole model equals the previous one, and while loading. lastState is
        // updated first, so a loading model becomes the baseline for the next comparison.
        if ((last != null && state == last) || state.isLoading) return

        impl.senderEmailInput.text = state.customer.email
        impl.senderNameInput.text = state.customer.first
    }
}
