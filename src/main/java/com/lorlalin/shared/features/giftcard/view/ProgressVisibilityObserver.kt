/*
 * Shows or hides the view's part from the model's isVisible flag. This happens only on the first
 * render or when the flag differs from the last one seen.
 */
package com.lorlalin.shared.features.giftcard.view

import com.lorlalin.shared.util.setVisibilityMaybeGone
import app.viewmodel.StateRenderer

class ProgressVisibilityObserver(val viewImpl: SendGiftView.SendGiftViewImpl) : StateRenderer<SendGiftView.SendGiftModel> {

    /**
     * Null until the first render, so the initial state is always applied.
     */
    var lastVisible: Boolean? = null

    override fun render(state: SendGiftView.SendGiftModel) {
        val visible = state.isVisible

        val last = lastVisible
        lastVisible = visible
        if ((last == null) || (visible != last)) {
            viewImpl.part.setVisibilityMaybeGone(visible)
        }
    }
}
