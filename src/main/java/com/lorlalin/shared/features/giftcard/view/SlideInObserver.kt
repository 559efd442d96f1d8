/*
 * Starts the card slide-in when primaryCardAnimationStart becomes true. ShowContentRunnable is
 * chained as the end action, so the rest of the content appears once the card settles.
 */
package com.lorlalin.shared.features.giftcard.view

import app.viewmodel.StateRenderer

class SlideInObserver(viewImpl: SendGiftView.SendGiftViewImpl) : StateRenderer<SendGiftView.SendGiftModel> {

    val viewImpl: SendGiftView.SendGiftViewImpl = viewImpl
    var lastFlag: Boolean? = null

    override fun render(state: SendGiftView.SendGiftModel) {
        val flag = state.primaryCardAnimationStart

        val last = lastFlag
        lastFlag = flag
        // Slide the card in, then reveal the remaining content.
        if (((last == null) || (flag != last)) && flag) {
            viewImpl.cardImage?.animate()?.translationY(0f)
                ?.withEndAction(ShowContentRunnable(viewImpl))?.start()
        }
    }
}
