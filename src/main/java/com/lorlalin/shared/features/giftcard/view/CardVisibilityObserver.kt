/*
 * Shows or hides the thank-you holder's root view from the model's isVisible flag. It touches the
 * view only on the first render or when the flag changes.
 */
package com.lorlalin.shared.features.giftcard.view

import com.lorlalin.shared.util.setVisibilityMaybeGone
import app.viewmodel.StateRenderer

class CardVisibilityObserver(holder: SendGiftScreen.SendGiftViewHolder) : StateRenderer<SendGiftScreen.Model> {

    val holder: SendGiftScreen.SendGiftViewHolder = holder
    /**
     * Null before the first render, which forces the initial visibility to be applied.
     */
    var lastVisible: Boolean? = null
    override fun render(state: SendGiftScreen.Model) {
        val visible = state.isVisible

        val last = lastVisible
        lastVisible = visible
        if (last == null || (visible != last)) {
            holder.view.setVisibilityMaybeGone(visible)
        }
    }
}
