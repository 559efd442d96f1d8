package com.lorlalin.shared.features.rewards.redeem

import com.lorlalin.shared.data.ui.RedeemItem

/**
 * Click handler for redeem items.
 *
 * Calls the adapter's click listener.
 */
internal class RedeemItemClickHandler(
    private val adapter: RedeemItemsAdapter,
    private val item: RedeemItem
) : () -> Unit {

    override fun invoke() {
        // The listener is read on each click; when none is set the click does nothing.
        adapter.onItemClick?.invoke(item)
    }
}
