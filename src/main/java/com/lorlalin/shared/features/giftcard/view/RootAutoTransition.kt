package com.lorlalin.shared.features.giftcard.view

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import com.lorlalin.shared.features.giftcard.view.GiftPickerView.GiftPickerEvent.OnCardPreAnimationClicked
import com.lorlalin.shared.features.giftcard.view.GiftPickerView.GiftPickerEvent.UnspecifiedEvent
import com.lorlalin.shared.util.addListener

/**
 * The 300 ms AutoTransition that [CardSmoothScroller] starts on the root view once the card list stops scrolling.
 *
 * On start it reports the on-screen bounds of the selected card's image; on end it resets the card list and sends [UnspecifiedEvent].
 */
internal class RootAutoTransition(private val impl: GiftPickerView.GiftPickerViewImpl) : AutoTransition() {
    init {
        // Duration is in milliseconds; onEnd fires only after this period, so the card list reset
        // and UnspecifiedEvent wait for the animation.
        duration = 300
        // onStart sends nothing if there is no selection or the holder at the selected position is
        // null or not an ImageViewHolder. onEnd always resets and sends.
        addListener(
            onStartListener = {
                val selection = impl.selection ?: return@addListener

                val position = selection.first
                val asset = selection.second

                val attachedHolder: RecyclerView.ViewHolder? = impl.cardList.findViewHolderForAdapterPosition(position)
                val holder = attachedHolder as? GiftCardAdapter.ImageViewHolder ?: return@addListener

                val loc = Rect()
                holder.image.getGlobalVisibleRect(loc)

                impl.sendEvent(OnCardPreAnimationClicked(loc, asset))
            },
            onEndListener = {
                impl.cardList.scrollToPosition(0)
                impl.sendEvent(UnspecifiedEvent)
            },
        )
    }
}
