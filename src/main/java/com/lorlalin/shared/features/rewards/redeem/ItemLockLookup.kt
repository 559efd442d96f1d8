package com.lorlalin.shared.features.rewards.redeem

import android.widget.ImageView
import com.lorlalin.orderon.R

/**
 * Lazy view lookup for the lock icon.
 */
internal class ItemLockLookup(
    private val holder: RedeemItemsAdapter.ViewHolder
) : () -> ImageView? {

    /**
     * Looks the view up on every call; null when the row has no lock icon.
     */
    override fun invoke(): ImageView? = holder.itemView.findViewById(R.id.item_lock)
}
