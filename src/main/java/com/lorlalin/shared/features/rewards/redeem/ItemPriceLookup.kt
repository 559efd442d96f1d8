package com.lorlalin.shared.features.rewards.redeem

import android.widget.TextView
import com.lorlalin.orderon.R

/**
 * Lazy view lookup for the item points price.
 */
internal class ItemPriceLookup(
    private val holder: RedeemItemsAdapter.ViewHolder
) : () -> TextView? {

    /**
     * Searches the row on every call and returns null when it has no points price view.
     */
    override fun invoke(): TextView? = holder.itemView.findViewById(R.id.item_points_price)
}
