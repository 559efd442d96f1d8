package com.lorlalin.shared.features.payments.confirmation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di.SharedAppComponent

// The payment method action confirmation's member of the app component: the dialog's view-model
// delegate asks it for the factory of its view model.

fun SharedAppComponent.getConfirmPaymentMethodActionViewModel() = object : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ConfirmPaymentMethodActionViewModel(settings) as T
}
