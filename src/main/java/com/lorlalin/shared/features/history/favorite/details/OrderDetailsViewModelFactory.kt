/*
 * Builds the favorite order details view model from the application's component. modelClass is
 * never consulted, and with T erased the cast is not checked at this point.
 */
package com.lorlalin.shared.features.history.favorite.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class OrderDetailsViewModelFactory: ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val appComponent = SharedApplication.INSTANCE.appComponent
        val viewModelOrderDetails = appComponent.createFavoriteOrderDetailsViewModel()
        return viewModelOrderDetails as T
    }
}
