/*
 * Supplies the edit payment method view model to ViewModelProvider.
 */
package com.lorlalin.shared.features.payments.edit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

internal class EditPaymentMethodViewModelFactory(
    dialog: EditPaymentMethodDialog
) : ViewModelProvider.Factory {

    /**
     * Gets the view model from the application-wide component in SharedApplication.INSTANCE,
     * whatever modelClass asks for.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val component =
            (SharedApplication.INSTANCE.appComponent)
        @Suppress("UNCHECKED_CAST")
        return component.createEditPaymentMethodViewModel() as T
    }
}
