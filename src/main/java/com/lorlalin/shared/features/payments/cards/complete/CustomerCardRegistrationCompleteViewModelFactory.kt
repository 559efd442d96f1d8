/*
 * Supplies the customer-cards view model from the application component to ViewModelProvider.
 */
package com.lorlalin.shared.features.payments.cards.complete

import com.lorlalin.shared.features.payments.cards.customerCardsViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class CustomerCardRegistrationCompleteViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested modelClass is ignored; the shared customer-cards view model is cast to
        // whatever type was asked for.
        return SharedApplication.INSTANCE.appComponent.customerCardsViewModel() as T
    }
}
