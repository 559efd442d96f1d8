/*
 * A compound layout with a switch, a back arrow and a fragment container, inside which it swaps
 * two child fragments tagged rewards and offers. An XML attribute picks which fragment is shown
 * first. showRewardsDialog then adds or reveals that fragment and hides the other. Back-arrow taps
 * are published as an Empty effect that the host receives through observe(). currentFragment and
 * lastFragment carry state between show calls.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers_with_cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.StyleableAttrs
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersFlowData
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersFragment
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersViewModelImpl
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.CustomSwitchView
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.bundleOf
import com.lorlalin.shared.util.setClickAction

class RewardsAndOffersWithCardViewImpl(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, DEFAULT_MODE), RewardsAndOffersWithCardContract {

    private val viewHolder: ViewHolder
    var currentFragment: BaseFragment? = null
    var lastFragment: BaseFragment? = null
    var fragmentManager: FragmentManager? = null
    private val stateLiveData = SingleEventLiveData<RewardsAndOffersWithCardContract.Effect>()
    /**
     * When true the view starts on offers instead of rewards; the value comes from the layout
     * attribute.
     */
    private var useSwitchView = false

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_rewards_and_offers_with_card, this, true)
        viewHolder = ViewHolder(view)

        // Reads the first attribute of the styleable array. The typed array is recycled even if
        // the read throws.
        context.theme.obtainStyledAttributes(attrs, StyleableAttrs.REWARDS_AND_OFFERS_WITH_CARD_VIEW, DEFAULT_MODE, DEFAULT_MODE).apply {
            try {
                useSwitchView = getBoolean(DEFAULT_MODE, false)
            } finally {
                recycle()
            }
        }

        viewHolder.switchView?.setOnChangeStateListener(RewardsSwitchListener(this))

        viewHolder.backArrow?.setClickAction {
            stateLiveData.value = RewardsAndOffersWithCardContract.Effect.Empty
        }
    }

    /**
     * Keeps the manager, shows the fragment that matches useSwitchView, and marks the switch as
     * selected when offers is shown.
     */
    override fun showRewardsDialog(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
        if(useSwitchView){
            showOffers(fragmentManager)
        } else {
            showRewards(fragmentManager)
        }

        viewHolder.switchView?.post { viewHolder.switchView?.isSelected = useSwitchView }
    }

    /**
     * Shows offers and hides the previous fragment. Example: rewards was added first, so
     * lastFragment becomes rewards; no offers tag exists yet, so a new fragment is added as offers
     * and rewards is hidden.
     */
    fun showOffers(fragmentManager: FragmentManager){
        val containerId = viewHolder.fragmentContainer!!.id
        // Forwards the rewards data from the existing rewards fragment's view model, or null when
        // that fragment or its data is absent.
        val flowData = bundleOf(Pair(
                "extra_flow_data",
                RewardsAndOffersFlowData.ShowAllOffersFlowData((fragmentManager.findFragmentByTag("rewards") as? RewardsAndOffersFragment)?.viewModel.let {
                    (it as? RewardsAndOffersViewModelImpl)?.rewardsAndOffers
                })
        ))

        // If this view has shown nothing yet, any rewards fragment already in the manager is the
        // one hidden.
        lastFragment = currentFragment ?: fragmentManager.findFragmentByTag("rewards") as BaseFragment?
        currentFragment = fragmentManager.findFragmentByTag("offers") as BaseFragment?
        val showCurrentFragment = currentFragment != null
        if (currentFragment == null) {
            currentFragment = (RewardsAndOffersFragment::class.java.getConstructor().newInstance()) as? BaseFragment
        }

        currentFragment?.arguments = flowData
        fragmentManager.beginTransaction().apply {
            currentFragment?.let {
                // An existing fragment is only shown; a new one is added under the offers tag so
                // that later lookups find it.
                if (showCurrentFragment) show(it) else add(containerId, it, "offers")
            }
            lastFragment?.let { hide(it) }
        }.commit()
    }

    /**
     * Mirrors showOffers for the rewards tag. Example: with offers current, lastFragment becomes
     * offers; the earlier rewards fragment is found and shown again while offers is hidden, so
     * both fragments stay in the manager.
     */
    fun showRewards(fragmentManager: FragmentManager){
        val containerId = viewHolder.fragmentContainer!!.id
        val flowData = bundleOf(Pair(
                "extra_flow_data",
                RewardsAndOffersFlowData.ShowAllRewardsWithCardFlowData(null)
        ))

        lastFragment = currentFragment ?: fragmentManager.findFragmentByTag("offers") as BaseFragment?
        currentFragment = fragmentManager.findFragmentByTag("rewards") as BaseFragment?
        val showCurrentFragment = currentFragment != null
        if (currentFragment == null) {
            currentFragment = (RewardsAndOffersFragment::class.java.getConstructor().newInstance()) as? BaseFragment
        }

        currentFragment?.arguments = flowData
        fragmentManager.beginTransaction().apply {
            currentFragment?.let {
                if (showCurrentFragment) show(it) else add(containerId, it, "rewards")
            }
            lastFragment?.let { hide(it) }
        }.commit()
    }

    override fun render(state: RewardsAndOffersWithCardContract.ViewState) {

    }

    override fun observe(
            lifecycleOwner: LifecycleOwner,
            observer: Observer<RewardsAndOffersWithCardContract.Effect>
    ) {
        stateLiveData.observe(lifecycleOwner, observer)
    }

    /**
     * Each view is looked up on first access and then cached. A missing id yields null: the switch
     * and the back arrow tolerate that, but the show methods require the container.
     */
    class ViewHolder(val view: View) {
        val fragmentContainer by lazy { view.findViewById<FragmentContainerView>(R.id.fragment_container) }
        val switchView by lazy { view.findViewById<CustomSwitchView>(R.id.switch_view) }
        val backArrow by lazy { view.findViewById<View>(R.id.back_arrow) }
    }

    companion object {
        private val DEFAULT_MODE get() = 0
    }
}
