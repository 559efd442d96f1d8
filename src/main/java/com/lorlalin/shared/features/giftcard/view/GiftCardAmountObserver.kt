/*
 * Formats the model's default amount into the simplified amount input, but only when it differs
 * from the amount seen on the previous render.
 */
package com.lorlalin.shared.features.giftcard.view

import app.viewmodel.StateRenderer

class GiftCardAmountObserver(val view: SendGiftView.SendGiftViewImpl) : StateRenderer<SendGiftView.SendGiftModel> {

        var lastAmount: Double? = null

    override fun render(state: SendGiftView.SendGiftModel) {
            val previousAmount = lastAmount
            lastAmount = state.defaultAmount


            // The first render always writes, because lastAmount starts null.
            if(previousAmount != null && state.defaultAmount == previousAmount)

                return

            view.simplifiedAmountInput?.setText(view.amountFormatter(state.defaultAmount))
        }
    }
