/*
 * Builds view models from the application's component. It ignores both the requested class and the
 * fragment, always returning the location-select view model cast to the requested type.
 */
package com.lorlalin.shared.features.location.pickup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class LocationSelectViewModelFactory2(fragment: LocationSelectFragment) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE.appComponent.locationSelectViewModel() as T
    }
}
