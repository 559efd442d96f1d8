/*
 * Builds the screen's view model from the application's component, ignoring the requested class
 * and casting the result to whatever type the caller asked for.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers_with_cards

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class RewardsAndOffersWithCardViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val application = SharedApplication.INSTANCE
        val viewModel = application.appComponent.rewardsAndOffersWithCardViewModel()
        return viewModel as T
    }
}
