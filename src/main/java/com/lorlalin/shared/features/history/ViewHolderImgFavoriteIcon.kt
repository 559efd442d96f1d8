/*
 * Each call looks up icon_favorite_order under the holder's itemView, typed as an ImageView, and
 * returns null if it is absent.
 */
package com.lorlalin.shared.features.history

import android.widget.ImageView
import com.lorlalin.orderon.R

internal class ViewHolderImgFavoriteIcon(private val iv: OrderHistoryAdapter.OrderHistoryItemHolder) : () -> ImageView? {
    override fun invoke(): ImageView? {
        return iv.itemView.findViewById(R.id.icon_favorite_order)
    }
}
