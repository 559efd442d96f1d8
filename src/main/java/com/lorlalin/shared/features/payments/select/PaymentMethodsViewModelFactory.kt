/*
 * Supplies the payment methods view model from the application-wide component. The requested
 * modelClass is not consulted, and the result is cast to T without a check, so the component
 * decides which instance is returned.
 */
package com.lorlalin.shared.features.payments.select

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.features.payments.paymentMethodsViewModel

class PaymentMethodsViewModelFactory(dialog: SelectPaymentMethodDialog) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SharedApplication.INSTANCE.appComponent.paymentMethodsViewModel() as T
}
