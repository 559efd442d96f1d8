/*
 * Returns the curbside location view model taken from the application's dependency graph instead
 * of constructing one, cast to the type the ViewModelProvider asks for.
 */
package com.lorlalin.shared.features.location.curbside

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class LocationCurbsideViewModelFactory(fragment: LocationCurbsideFragment) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE.appComponent.getLocationCurbsideViewModel() as T
    }
}
