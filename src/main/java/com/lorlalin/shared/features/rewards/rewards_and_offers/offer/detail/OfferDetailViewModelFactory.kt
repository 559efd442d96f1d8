/*
 * Supplies the detail view model from the application component instead of constructing it.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class OfferDetailViewModelFactory(fragment: OfferDetailFragment) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The view model comes from the application component
        val f = SharedApplication.INSTANCE.appComponent.offerDetailViewModel()

        // modelClass is never checked; whatever class is requested, the component's view model is
        // returned through an unchecked cast.
        @Suppress("UNCHECKED_CAST")
        return f as T
    }
}
