/*
 * Supplies SendToKitchenViewModel instances: both create overloads return the app component's
 * sendToKitchenViewModel(), ignoring the extras and casting it to whatever modelClass was
 * requested.
 */
package com.lorlalin.shared.features.checkout.dine_in.kitchen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.wiring.SharedApplication

class SendToKitchenViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras,
    ): T {
        return create(modelClass)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE.appComponent.sendToKitchenViewModel() as T
    }

}
