/*
 * Shows or hides the base contract's loading indicator from the model's isLoading flag, and acts
 * only when the flag differs from the previous render.
 */
package com.lorlalin.shared.features.giftcard.view

import app.viewmodel.StateRenderer

class GiftCardFlagObserver(val view: SendGiftView.SendGiftViewImpl) : StateRenderer<SendGiftView.SendGiftModel> {
        var lastFlag: Boolean? = null

    override fun render(state: SendGiftView.SendGiftModel) {
            val previousFlag = lastFlag
            lastFlag = state.isLoading


            // The first render always acts, because lastFlag starts null.
            if(previousFlag != null && state.isLoading == previousFlag)

                return

            if (state.isLoading)

                view.baseContract.showLoading()

            else

                view.baseContract.hideLoading()
        }
    }
