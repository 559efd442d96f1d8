/*
 * Supplies the customer cards view model from the application-wide component, ignoring the
 * requested class and casting the result unchecked to whatever type the caller asked for.
 */
package com.lorlalin.shared.features.payments.cards.empty_screen

import com.lorlalin.shared.features.payments.cards.customerCardsViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class CardViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val application = SharedApplication.INSTANCE
        return application.appComponent.customerCardsViewModel() as T
    }
}
