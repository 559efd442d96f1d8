package com.lorlalin.shared.features.rewards.redeem

import android.widget.TextView
import com.lorlalin.orderon.R

/**
 * Lazy view lookup for the item name.
 */
internal class ItemNameLookup(
    private val holder: RedeemItemsAdapter.ViewHolder
) : () -> TextView? {

    /**
     * Looks the view up on every call; null when the row has no name view.
     */
    override fun invoke(): TextView? = holder.itemView.findViewById(R.id.item_name)
}
