/*
 * Renders the payment part of the send-gift model. When the payment list state differs from the
 * last one seen, it switches between the Google Pay button and the send button and passes the new
 * state to the payment view.
 */
package com.lorlalin.shared.features.giftcard.view

import android.view.View
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.util.setVisibilityOr
import app.viewmodel.StateRenderer

class ActionsVisibilityObserver(val viewImpl: SendGiftView.SendGiftViewImpl) : StateRenderer<SendGiftView.SendGiftModel> {

    /**
     * Holds the previous payment list state so that an equal state skips all view work. It is null
     * until the first render, so the first state is always applied.
     */
    var lastActions: PaymentListView.PaymentListViewState? = null

    override fun render(state: SendGiftView.SendGiftModel) {
        val actions = state.paymentListState
        var last = lastActions
        lastActions = actions
        if (last == null || actions != last) {
            // Either the Google Pay button or the send button is shown, never both.
            val visible = actions.payments.any{ it.paymentMethod.isGooglePay}

            viewImpl.googlePayButton?.setVisibilityOr(View.GONE, visible)
            viewImpl.sendAddressButton?.setVisibilityOr(View.GONE, !visible)

            viewImpl.paymentView?.render(actions)
        }
    }
}
