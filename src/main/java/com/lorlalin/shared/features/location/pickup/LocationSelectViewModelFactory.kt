/*
 * Returns the campus-based location selection view model from the app-wide component. Both the
 * requested class and the fragment argument are ignored, and the result is cast to T unchecked.
 */
package com.lorlalin.shared.features.location.pickup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class LocationSelectViewModelFactory(
    locationSelectFragment: LocationSelectCampusBasedFragment,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE.appComponent.locationSelectionCampusBasedViewModel() as T
    }
}
