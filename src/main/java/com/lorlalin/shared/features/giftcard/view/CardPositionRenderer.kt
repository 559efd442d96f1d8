package com.lorlalin.shared.features.giftcard.view

import android.graphics.Rect
import com.lorlalin.shared.features.giftcard.view.SendGiftView.SendGiftModel
import com.lorlalin.shared.features.giftcard.view.SendGiftView.SendGiftViewImpl
import app.viewmodel.StateRenderer

/**
 * Updates the UI when the bounds of the card chosen in the list change: offsets the current card image by the distance between its top and the chosen card's top.
 *
 * It also moves the gift card info section below the screen and hides the button bar.
 */
internal class CardPositionRenderer(private val impl: SendGiftViewImpl) : StateRenderer<SendGiftModel> {
    private var lastRect: Rect? = null

    override fun render(state: SendGiftModel) {
        val old = lastRect
        val new = state.chosenListCardRect
        lastRect = new

        // Skips renders with a null or unchanged rect. The first non-null rect always proceeds.
        if (old != null && new == old || new == null) return
        val targetRect = new

        // first, offsetting the image by the distance between its top and the target's top:

        val loc = Rect()
        // Screen coordinates. If cardImage is null, loc stays all zeros and the offset equals the
        // target's top.
        impl.cardImage?.getGlobalVisibleRect(loc)

        // Signed distance between the tops: a target top of 600 with an image top of 200 gives 400,
        // and with an image top of 1000 gives -400, so the image moves up when the target is above.
        val diff = (targetRect.top - loc.top).toFloat()

        impl.cardImage?.translationY = diff

        // next, moving the gift card info section below the screen

        val screenHeight = impl.resources.displayMetrics.heightPixels
        // Shifting by the full screen height moves the section off the visible screen.
        impl.giftCardInfoWrapper?.translationY = screenHeight.toFloat()

        impl.buttonBar?.alpha = 0F // the button bar is hidden as well
    }
}
