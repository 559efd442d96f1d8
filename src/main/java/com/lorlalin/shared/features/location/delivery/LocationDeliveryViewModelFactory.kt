/*
 * Creates the view model through the application component for any modelClass. Because the cast is
 * unchecked, callers must ask only for LocationDeliveryViewModel.
 */
package com.lorlalin.shared.features.location.delivery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class LocationDeliveryViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE.appComponent.createLocationDeliveryViewModel() as T
    }
}
