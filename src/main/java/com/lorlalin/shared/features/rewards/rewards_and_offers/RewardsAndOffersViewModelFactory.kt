/*
 * Factory that returns the rewards-and-offers view model from the application component, whatever
 * modelClass is asked for. The unchecked cast is only valid when that type is the one requested.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class RewardsAndOffersViewModelFactory(
    fragment: RewardsAndOffersFragment
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val application = SharedApplication.INSTANCE
        val appComponent = application.appComponent
        return appComponent.rewardsAndOffersViewModel() as T
    }

}
