/*
 * Returns the application component's payment-methods view model for every request and ignores
 * both the requested class and the fragment.
 */
package com.lorlalin.shared.features.payments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class PaymentMethodsViewModelFactory(fragment: PaymentMethodsFragment): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val g = SharedApplication.INSTANCE
        // The unchecked cast only succeeds when modelClass is a type the payment-methods view
        // model can be assigned to.
        return g.appComponent.paymentMethodsViewModel() as T
    }
}
