/*
 * Supplies Android's ViewModelProvider with the view model built by the application component's
 * activityCardsViewModel().
 */
package com.lorlalin.shared.features.payments.cards.internal

import com.lorlalin.shared.features.payments.cards.activityCardsViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

internal class ActivityCardsViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested modelClass is not consulted, so whatever class is asked for receives this
        // component result.
        val viewModel = SharedApplication.INSTANCE.appComponent.activityCardsViewModel()
        return viewModel as T
    }
}
