/*
 * Defines the rewards-and-offers screen's view model surface: a state with only a loading flag, a
 * single Empty effect, and a call that shows the rewards dialog.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers_with_cards

import androidx.fragment.app.FragmentManager
import app.viewmodel.ViewModelContract

interface RewardsAndOffersWithCardContract :
    ViewModelContract<RewardsAndOffersWithCardContract.ViewState, RewardsAndOffersWithCardContract.Effect> {

    data class ViewState(val isLoading: Boolean = false)

    sealed class Effect {
        object Empty : Effect()
    }

    /**
     * The caller supplies the FragmentManager that hosts the dialog.
     */
    fun showRewardsDialog(fragmentManager: FragmentManager)
}
