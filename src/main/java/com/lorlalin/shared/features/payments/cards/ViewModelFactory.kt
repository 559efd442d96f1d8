/*
 * Builds the payment-cards view model by asking the application-wide component for it and casting
 * it to whatever type was requested.
 */
package com.lorlalin.shared.features.payments.cards

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class ViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(
        modelClass: Class<T>
    ): T {
        val appComponent = SharedApplication.INSTANCE.appComponent

        return  appComponent.paymentCardsViewModel() as T
    }

}
