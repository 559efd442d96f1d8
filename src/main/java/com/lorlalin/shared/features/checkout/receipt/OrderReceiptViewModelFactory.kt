/*
 * Supplies the receipt view model from the application's component for any requested class,
 * casting it unchecked to the requested type T.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class OrderReceiptViewModelFactory(fragment: OrderReceiptFragment) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE.appComponent.orderReceiptViewModel() as T
    }
}
