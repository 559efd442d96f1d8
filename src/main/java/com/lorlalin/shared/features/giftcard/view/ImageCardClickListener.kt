/*
 * Forwards a click on an image card to the holder's CardClickListener, along with the position and
 * asset captured when the row was bound.
 */
package com.lorlalin.shared.features.giftcard.view

import android.view.View
import com.lorlalin.shared.data.ui.DigitalAsset

internal class ImageCardClickListener(
    private val holder: GiftCardAdapter.ImageViewHolder,
    private val position: Int,
    private val digitalAsset: DigitalAsset,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.actionListener.onCardClicked(position, digitalAsset)
    }
}
