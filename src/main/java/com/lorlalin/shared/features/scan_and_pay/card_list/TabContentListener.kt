/*
 * Swaps the shared list adapter's content when a tab is selected. It builds offer items for the
 * tab with id 0 and reward items for any other tab. Its data is fixed at construction, and
 * TabContentBinder replaces the listener whenever that data changes. Unselect and reselect events
 * do nothing.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import com.google.android.material.tabs.TabLayout
import com.lorlalin.shared.data.ui.RewardsAndOffers
import com.lorlalin.shared.features.scan_and_pay.card_list.GiftCardListDetailViewImpl.ListItem as GiftCardListItem
import com.lorlalin.shared.util.formatDateTime
import mappers.toDiscount

/**
 * Listens for tab selection changes on the TabLayout and swaps the list content.
 * Re-builds the relevant items from [offers] based on which tab is selected.
 */
class TabContentListener(
    private val offers: RewardsAndOffers?,
    private val view: GiftCardListDetailViewImpl,
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab has no id, so it falls through to the rewards branch.
        val isOfferTab = tab?.id == 0
        val items: List<GiftCardListItem> = if (isOfferTab) {
            offers?.offers?.map { offer ->
                val disc = offer.toDiscount()
                val title = disc.name
                // A null description becomes an empty string here.
                val description = disc.description ?: ""
                val value = view.priceFormatter.formatDiscount(disc)
                val expiry = disc.expireDate?.let { formatDateTime(view.dateFormatter, it) } ?: ""
                GiftCardListItem.OfferItem(offer.id, title, description, value, expiry, offer.quantity, offer.triggers)
            } ?: emptyList()
        } else {
            offers?.rewards?.map { reward ->
                val discountId = reward.discount?.id ?: 0
                val title = reward.discount?.name ?: ""
                val desc = reward.ruleName ?: reward.discount?.description ?: ""
                val value = view.priceFormatter.formatDiscount(reward.discount)
                val expiry = reward.discount?.expireDate?.let { formatDateTime(view.dateFormatter, it) } ?: ""
                // Passed by position rather than by name, so the argument order must follow
                // RewardItem's constructor.
                GiftCardListItem.RewardItem(title, discountId, reward.quantity, desc, value, expiry)
            } ?: emptyList()
        }
        // Null offers or a null list for the chosen tab submits an empty list.
        view.listAdapter.submitList(items)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
