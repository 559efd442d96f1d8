package com.lorlalin.shared.features.rewards.redeem

import android.widget.TextView
import com.lorlalin.orderon.R

/**
 * Lazy view lookup for the favorite label.
 */
internal class FavoriteLabelLookup(
    private val holder: RedeemItemsAdapter.ViewHolder
) : () -> TextView? {

    /**
     * Searches the row on every call and returns null when it has no favorite label.
     */
    override fun invoke(): TextView? = holder.itemView.findViewById(R.id.item_favorite_label)
}
