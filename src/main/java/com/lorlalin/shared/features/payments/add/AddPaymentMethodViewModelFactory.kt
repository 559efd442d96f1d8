/*
 * Supplies the view model by ignoring both modelClass and the dialog. It returns
 * addPaymentMethodViewModel from the application component, cast unchecked to the requested type.
 */
package com.lorlalin.shared.features.payments.add

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class AddPaymentMethodViewModelFactory(
    @Suppress("unused") dialog: AddPaymentMethodDialog,
) : ViewModelProvider.Factory
{
    override fun<T : ViewModel> create( modelClass: Class<T> ): T
    {
        val appComponent = SharedApplication.INSTANCE.appComponent
        
        return appComponent.addPaymentMethodViewModel as T
    }
}
