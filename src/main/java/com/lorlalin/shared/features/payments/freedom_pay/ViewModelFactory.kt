/*
 * Factory that ignores modelClass and always returns the app component's PaymentViewModel, so it
 * suits only that class.
 */
package com.lorlalin.shared.features.payments.freedom_pay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class ViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val component = SharedApplication.INSTANCE.appComponent
        return component.paymentViewModel() as T
    }
}
