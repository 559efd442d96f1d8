package com.lorlalin.shared.features.rewards.redeem

import android.view.View
import com.lorlalin.orderon.R

/**
 * Lazy view lookup for the item divider.
 */
internal class DividerLookup(
    private val holder: RedeemItemsAdapter.ViewHolder
) : () -> View? {

    /**
     * Looks the view up again on every call; null when the row has no divider.
     */
    override fun invoke(): View? = holder.itemView.findViewById(R.id.item_divider)
}
