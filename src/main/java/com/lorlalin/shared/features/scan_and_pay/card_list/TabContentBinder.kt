/*
 * Fills the card detail list with offers and rewards, either as separate tabs or as one combined
 * list, depending on view.useTabs. It remembers the last RewardsAndOffers and rebuilds only on the
 * first render or when the offers or rewards list differs. Each rebuild detaches the previous
 * TabContentListener before attaching a new one that holds this render's data, so only one
 * listener is attached at a time. In tab mode the adapter starts on offers if there are any, else
 * rewards, and later tab switches go through the listener.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import com.lorlalin.shared.features.scan_and_pay.card_list.CardDetailStore
import android.view.View
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.RewardsAndOffers
import com.lorlalin.shared.features.scan_and_pay.card_list.GiftCardListDetailViewImpl.ListItem as GiftCardListItem
import com.lorlalin.shared.util.formatDateTime
import com.lorlalin.shared.util.setVisible
import mappers.toDiscount
import app.viewmodel.StateRenderer

/**
 * Builds and attaches the tabbed offers/rewards UI to the TabLayout. Adds the
 * OFFERS/REWARDS tabs to the TabLayout and submits the item lists to the inner
 * list adapter.
 *
 * Skipped (early-bails) when the offers and rewards haven't changed since the
 * last render.
 */
class TabContentBinder(
    private val view: GiftCardListDetailViewImpl,
) : StateRenderer<CardDetailStore.CardDetailState> {
    /**
     * Null both before the first render and when the state has no rewardsAndOffers, so a null
     * value always triggers a rebuild.
     */
    private var lastOffers: RewardsAndOffers? = null

    private var tabListener: TabContentListener? = null

    override fun render(state: CardDetailStore.CardDetailState) {
        val offers = state.rewardsAndOffers
        val last = lastOffers
        // Recorded before the tabLayout null check, so a render without a tab layout still counts
        // as seen and an identical later state is skipped.
        lastOffers = offers

        // Builds and attaches the offers/rewards tab UI.
        // Adds an OnTabSelectedListener whenever the data has changed.
        if (last == null || !(offers?.offers == last.offers && offers?.rewards == last.rewards)) {
            val tabLayout = view.tabLayout ?: return
            val listAdapter = view.listAdapter
            val dateFormat = view.dateFormatter
            val priceFormatter = view.priceFormatter
            // Detached first, so the selection events that TabLayout fires while clearing and
            // re-adding tabs do not reach the old listener.
            tabListener?.let { tabLayout.removeOnTabSelectedListener(it) }

            if (view.useTabs) {
                // When both lists are empty no tab is added and the adapter keeps whatever list it
                // already had.
                tabLayout.removeAllTabs()
                val hasOffers = !offers?.offers.isNullOrEmpty()
                if (hasOffers) {
                    // Ids 0 and 1 are what TabContentListener reads, where 0 means offers and any
                    // other id means rewards.
                    val item = tabLayout.newTab()
                        .setText(R.string.mgn_offers_title)
                        .setId(0)
                    tabLayout.addTab(item)

                    val itemList: List<GiftCardListItem> = offers?.offers?.map { offer ->
                        val disc = offer.toDiscount()
                        GiftCardListItem.OfferItem(
                            offerId = offer.id,
                            title = disc.name,
                            description = disc.description,
                            value = priceFormatter.formatDiscount(disc),
                            expires = disc.expireDate?.let { formatDateTime(dateFormat, it) } ?: "",
                            quantity = offer.quantity,
                            triggers = offer.triggers,
                        )
                    } ?: emptyList()
                    // Submitted as the initial content whenever an offers tab exists, since that
                    // tab is added first.
                    listAdapter.submitList(itemList)
                }
                val hasRewards = !offers?.rewards.isNullOrEmpty()
                if (hasRewards) {
                    val item = tabLayout.newTab()
                        .setText(R.string.mgn_rewards_title)
                        .setId(1)
                    tabLayout.addTab(item)

                    val itemList: List<GiftCardListItem> = offers?.rewards?.map { reward ->
                        GiftCardListItem.RewardItem(
                            discountId = reward.discount?.id ?: 0,
                            title = reward.discount?.name ?: "",
                            description = reward.ruleName ?: reward.discount?.description ?: "",
                            value = priceFormatter.formatDiscount(reward.discount),
                            expires = reward.discount?.expireDate?.let { formatDateTime(dateFormat, it) } ?: "",
                            quantity = reward.quantity,
                        )
                    } ?: emptyList()
                    // Example: 2 offers and 3 rewards give two tabs with the 2 offers shown, while
                    // 0 offers and 3 rewards give one rewards tab with the 3 rewards shown.
                    if (!hasOffers) listAdapter.submitList(itemList)
                }
            } else {
                // In single-list mode no tabs are added or removed here.
                val offerItems = offers?.offers?.map { offer ->
                    val disc = offer.toDiscount()
                    GiftCardListItem.OfferItem(
                        offerId = offer.id,
                        title = disc.name,
                        description = disc.description,
                        value = priceFormatter.formatDiscount(disc),
                        expires = disc.expireDate?.let { formatDateTime(dateFormat, it) } ?: "",
                        quantity = offer.quantity,
                        triggers = offer.triggers,
                    )
                } ?: emptyList()

                // Here the id and expiry come from reward.toDiscount(), while the title,
                // description and value still come from reward.discount.
                val rewardItems = offers?.rewards?.map { reward ->
                    val disc = reward.toDiscount()
                    GiftCardListItem.RewardItem(
                        discountId = disc.id ?: 0,
                        title = reward.discount?.name ?: "",
                        description = reward.ruleName ?: reward.discount?.description ?: "",
                        value = priceFormatter.formatDiscount(reward.discount),
                        expires = disc.expireDate?.let { formatDateTime(dateFormat, it) } ?: "",
                        quantity = reward.quantity,
                    )
                } ?: emptyList()

                // Offers come before rewards, so 2 offers and 1 reward give 3 items with both
                // offers first.
                val singleList = offerItems + rewardItems
                // The "no offers" block shows only when both lists are empty or absent.
                view.offersBlock?.setVisible(View.GONE, singleList.isEmpty())
                listAdapter.submitList(singleList)
            }
            // Attached in both modes and captures this render's offers, so a tab switch shows data
            // from the latest rebuild.
            tabListener = TabContentListener(offers, view).also {
                tabLayout.addOnTabSelectedListener(it)
            }
        }
    }
}
