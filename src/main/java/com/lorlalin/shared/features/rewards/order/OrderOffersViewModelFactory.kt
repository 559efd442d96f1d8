/*
 * Supplies OrderOffersViewModel from the application's dependency component, whatever class is
 * requested.
 */
package com.lorlalin.shared.features.rewards.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.wiring.SharedApplication

class OrderOffersViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The extras overload defers to the interface default, which calls the single-argument
        // create below.
        return super.create(modelClass, extras)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val component = SharedApplication.INSTANCE.appComponent
        val viewModel: OrderOffersViewModel = component.orderOffersViewModel()
        // The cast is unchecked, so the component's view model is returned whatever modelClass
        // names.
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
