/*
 * A public ViewModelProvider factory that answers each request with the application component's
 * cardsViewModel(). The requested modelClass is never checked before the result is cast to T.
 */
package com.lorlalin.shared.features.payments.cards.internal

import com.lorlalin.shared.features.payments.cards.cardsViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class ViewModelCardsFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = SharedApplication.INSTANCE.appComponent.cardsViewModel()
        return viewModel as T
    }
}
