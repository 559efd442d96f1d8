/*
 * A custom ConstraintLayout that lists rewards, offers and promos in a vertical RecyclerView and
 * reports user actions as view events. Construction injects dependencies, inflates the layout,
 * builds the adapter with callbacks that feed sendEvent, and wraps the list in a skeleton
 * placeholder. Each render call either shows the skeleton or clears the adapter's items and
 * rebuilds them in a fixed order: gift card, rewards, offers, promos. The render type decides
 * which of these groups appear. Callers receive the events by subscribing through observe.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Offer
import com.lorlalin.shared.data.ui.Reward
import com.lorlalin.shared.features.content.NoContentView
import com.lorlalin.shared.features.scan_and_earn.error.ErrorView
import com.lorlalin.shared.util.CustomSkeletonScreen
import com.lorlalin.shared.util.PriceFormatter
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.toCustomSkeletonScreen
import java.util.Collections
import javax.inject.Inject
import attributes.readLayout
import app.wiring.SharedApplication

open class RewardsAndOffersViewImpl constructor(
        context: Context,
        attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), RewardsAndOffersView {
    @Inject
    lateinit var rewardsAndOffersListConfigure: RewardsAndOffersRouter

    /**
     * getListAdapter reads this during init, so injection must happen first; reading the lateinit
     * before injection throws.
     */
    @Inject
    lateinit var numberFormatter: PriceFormatter

    private val listAdapter: RewardsAndOffersAdapter

    /**
     * sendEvent writes here, and observe subscribes callers to it.
     */
    private val events = SingleEventLiveData<RewardsAndOffersView.RewardsAndOffersViewEvent>()

    /**
     * Stays null until setFragmentManager is called; render copies it into the adapter on every
     * pass.
     */
    private var fragmentManager: FragmentManager? = null

    private val skeletonScreen: CustomSkeletonScreen

    init {
        // Must run before getListAdapter below, because that method reads the injected
        // numberFormatter.
        SharedApplication.INSTANCE.appComponent.inject(view = this)

        // When readLayout returns null for these attrs, the default rewards layout is used.
        val layout = readLayout(attrs) ?: R.layout.view_rewards_and_offers
        // The inflated children are attached to this view, and ViewHolder searches the returned
        // root.
        val view = inflate(context, layout, this)
        val viewHolder = ViewHolder(holder = view)

        // Assigned before the skeleton builder runs, because the builder is given this same
        // adapter.
        listAdapter = getListAdapter()

        val listView = viewHolder.list
        listView.layoutManager = LinearLayoutManager(listView.context, RecyclerView.VERTICAL, false)
        listView.adapter = listAdapter
        // Shows six placeholder rows of the skeleton item with a 1500 ms shimmer at angle 0; the
        // real adapter is passed so the list can switch back to it when the skeleton is hidden.
        skeletonScreen = RecyclerViewSkeletonScreen.Builder(listView)
                .adapter(listAdapter)
                .load(R.layout.list_item_order_offer_skeleton)
                .duration(1500)
                .angle(0)
                .count(6)
                .toCustomSkeletonScreen()
    }

    /**
     * Every adapter callback ends here, and each call replaces the value that observers of events
     * see.
     */
    fun sendEvent(event: RewardsAndOffersView.RewardsAndOffersViewEvent) {
        events.value = event
    }

    /**
     * Builds the adapter with callbacks that turn its output into view events. Because the method
     * is open and called from init, an override runs before any subclass property is initialized.
     */
    internal open fun getListAdapter(): RewardsAndOffersAdapter {

        val contextNew = context
        val formatter = numberFormatter
        // Retry maps to OnOfferListClickEvent and Dismiss maps to NoOpEvent; any other output
        // sends nothing. The labelled return stops the lambda after Retry.
        val onErrorCallback = onErrorCallback@ { output: ErrorView.Output ->
            if (output == ErrorView.Output.Retry) {
                sendEvent(RewardsAndOffersView.RewardsAndOffersViewEvent.OnOfferListClickEvent)
                return@onErrorCallback
            }

            if (output == ErrorView.Output.Dismiss) {
                sendEvent(RewardsAndOffersView.RewardsAndOffersViewEvent.NoOpEvent)
            }
        }
        // Only ButtonClicked sends an event, and that event is NoOpEvent.
        val onCallback = onCallback@ { output: NoContentView.NoContentOutput ->
            if (output == NoContentView.NoContentOutput.ButtonClicked) {
                sendEvent(RewardsAndOffersView.RewardsAndOffersViewEvent.NoOpEvent)
            }
        }
        // A tap on a row forwards the tapped Reward or Offer inside the matching click event.
        val rewardClickListener = object : RewardsAndOffersAdapter.RewardClickListener {
            override fun onRewardClick(reward: Reward) {
                sendEvent(RewardsAndOffersView.RewardsAndOffersViewEvent.OnRewardClickEvent(reward))
            }

            override fun onOfferClick(offer: Offer) {
                sendEvent(RewardsAndOffersView.RewardsAndOffersViewEvent.OnOfferClickEvent(offer))
            }
        }

        return RewardsAndOffersAdapter(contextNew, formatter, onErrorCallback, onCallback, rewardClickListener)
    }

    open fun getFragmentManager(): FragmentManager? = fragmentManager

    override fun setFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    /**
     * A loading state only shows the skeleton and leaves the current items in place. Any other
     * state clears the whole list, rebuilds it and ends with a full refresh.
     */
    final override fun render(state: RewardsAndOffersView.ViewState) {
        // Set on every render, so a manager passed to setFragmentManager reaches the adapter on
        // the next render.
        listAdapter.fragmentManager = getFragmentManager()

        if (state.isLoading) {
            skeletonScreen.show()
        } else {
            skeletonScreen.hide()

            val renderType = state.rewardAndOffersRenderType
            val adapterItems = listAdapter.items
            adapterItems.clear()

            // The reload state replaces everything, including the data and the gift card, with a
            // single NO_DATA_WITH_RELOAD row.
            if (state.isShowReload) {
                adapterItems.add(
                        RewardsAndOffersAdapter.ViewType.NoDataViewType(
                                viewType = RewardsAndOffersAdapter.NO_DATA_WITH_RELOAD
                        )
                )
            } else {
                // Modes: ShowAllRewardAndOffers shows rewards, offers and promos; the two WithCard
                // modes show a gift card row followed by rewards; ShowAllRewards shows only
                // rewards; ShowAllOffers shows only offers; ShowAllPromos shows only promos.
                val renderTypeAll = renderType == RewardsAndOffersView.RewardsAndOffersRenderType.ShowAllRewardAndOffers
                val renderTypeRewards = renderType == RewardsAndOffersView.RewardsAndOffersRenderType.ShowRewardsWithCard ||
                        renderType == RewardsAndOffersView.RewardsAndOffersRenderType.ShowAllRewardsWithCard
                val renderTypeRewardsOnly = renderType == RewardsAndOffersView.RewardsAndOffersRenderType.ShowAllRewards
                val renderTypePromosOnly = renderType == RewardsAndOffersView.RewardsAndOffersRenderType.ShowAllPromos
                val showRewardAndOffer = renderTypeRewardsOnly || renderTypeRewards || renderTypeAll

                // Only the rewards modes and ShowAllRewardAndOffers add rewards. In the promos
                // or offers modes, rewards present in the data are dropped.
                fun addRewards(listReward: List<Reward>) {
                    if (listReward.isNotEmpty() && showRewardAndOffer) {
                        adapterItems.addAll(
                                listReward.map { RewardsAndOffersAdapter.ViewType.RewardViewType(reward = it) }
                        )
                    }
                }

                // The gift card row is added before any data check, so it appears even when the
                // data is null.
                if (renderTypeRewards) {
                    adapterItems.add(RewardsAndOffersAdapter.ViewType.GiftCardViewType(0))
                }

                state.rewardsAndOffers?.let { data ->
                    val rewards = data.rewards
                    val promos = data.promos
                    val offers = data.offers

                    // With no rewards, ShowAllRewards and ShowAllRewardAndOffers add NO_DATA only
                    // when offers and promos are also empty, and the WithCard modes add
                    // NO_DATA_WITH_GIFT_CARD; the offers and promos modes add nothing here.
                    if (!rewards.isNullOrEmpty()) {
                        // sorts the model's list in place, rewards with an expiry date come first
                        if (rewards.size > 1) Collections.sort(rewards, RewardComparator())
                        // RewardComparator ranks a null expiry first, and the two filters then
                        // regroup the list while keeping the sorted order inside each group. For
                        // example, [null, A, B] with A before B becomes the rows A, B, null.
                        addRewards(rewards.filter { reward -> reward.expireDate != null })
                        addRewards(rewards.filter { reward -> reward.expireDate == null })
                    } else if (renderTypeRewardsOnly || renderTypeAll) {
                        if (offers.isNullOrEmpty() && promos.isNullOrEmpty()) {
                            adapterItems.add(RewardsAndOffersAdapter.ViewType.NoDataViewType(viewType = RewardsAndOffersAdapter.NO_DATA))
                        }
                    } else if (renderTypeRewards) {
                        adapterItems.add(RewardsAndOffersAdapter.ViewType.NoDataViewType(viewType = RewardsAndOffersAdapter.NO_DATA_WITH_GIFT_CARD))
                    }

                    val renderTypeOffersOnly = renderType == RewardsAndOffersView.RewardsAndOffersRenderType.ShowAllOffers

                    // Offers only become rows in ShowAllRewardAndOffers and ShowAllOffers; every
                    // other mode drops them.
                    fun addOffers(listOffer: List<Offer>) {
                        if (listOffer.isNotEmpty() && (renderTypeAll || renderTypeOffersOnly)) {
                            adapterItems.addAll(
                                    listOffer.map { RewardsAndOffersAdapter.ViewType.OfferViewType(offer = it) }
                            )
                        }
                    }

                    if (!offers.isNullOrEmpty()) {
                        // offers having a trigger with progress are listed before the others
                        val offersBundleIds = offers.filter { offer ->
                            offer.triggers?.filter { trigger -> trigger.progress != null }?.isNotEmpty() == true
                        }

                        // Sorts the filtered copy, not data.offers; both comparators order by
                        // endDate with nulls first.
                        Collections.sort(offersBundleIds, OfferValueComparator())
                        // An offer goes in this group when its triggers are null or none of them
                        // has a progress value; the != true check treats a null result as false.
                        val offersBogoIds = offers.filter { offer ->
                            offer.triggers?.filter { trigger -> trigger.progress != null }?.isNotEmpty() != true
                        }
                        Collections.sort(offersBogoIds, OfferValueOrderComparator())
                        // Offers are added in this order: progress offers with an end date,
                        // progress offers without one, then the remaining offers with an end date
                        // and without one. For example, X (progress, end A), Y (no triggers, end
                        // B) and Z (progress, no end) become the rows X, Z, Y.
                        addOffers(offersBundleIds.filter { offer -> offer.endDate != null })
                        addOffers(offersBundleIds.filter { offer -> offer.endDate == null })
                        addOffers(offersBogoIds.filter { offer -> offer.endDate != null })
                        addOffers(offersBogoIds.filter { offer -> offer.endDate == null })

                    } else if (renderTypeOffersOnly) {
                        // Only ShowAllOffers reports missing offers, using its own NO_OFFERS row.
                        adapterItems.add(RewardsAndOffersAdapter.ViewType.NoDataViewType(viewType = RewardsAndOffersAdapter.NO_OFFERS))
                    }

                    // Promos keep their data order without sorting; ShowAllPromos with no promos
                    // shows NO_DATA, and the other modes add nothing.
                    if (!promos.isNullOrEmpty() && (renderTypeAll || renderTypePromosOnly)) {
                        adapterItems.addAll(promos.map { RewardsAndOffersAdapter.ViewType.PromoViewType(promo = it) })
                    } else if (renderTypePromosOnly) {
                        adapterItems.add(RewardsAndOffersAdapter.ViewType.NoDataViewType(viewType = RewardsAndOffersAdapter.NO_DATA))
                    } else {
                        Unit
                    }
                } ?: run {
                    // Null data gives one NO_DATA row in every mode, placed after the gift card
                    // row in the WithCard modes.
                    adapterItems.add(RewardsAndOffersAdapter.ViewType.NoDataViewType(viewType = RewardsAndOffersAdapter.NO_DATA))
                }
            }

            // A full refresh is needed because the items were cleared and refilled in place
            // instead of being compared with the old list.
            listAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Callers subscribe here, bound to the given owner, to the events written by sendEvent.
     */
    final override fun observe(owner: LifecycleOwner, observer: Observer<RewardsAndOffersView.RewardsAndOffersViewEvent>) {
        events.observe(owner, observer)
    }

    /**
     * Each lookup runs once, on first access. Because list is non-null, a layout from readLayout
     * that lacks rewards_and_offers_list_view fails on that first access during init.
     */
    class ViewHolder(holder: View) {
        val rootView = holder

        val list: RecyclerView by lazy { rootView.findViewById<RecyclerView>(R.id.rewards_and_offers_list_view) }
        val rewardsLayout: View by lazy { rootView.findViewById<View>(R.id.rewards_layout) }
    }
}
