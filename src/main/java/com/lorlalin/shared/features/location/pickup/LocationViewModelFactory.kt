/*
 * Ignores both the fragment and the requested class, and always returns the location details view
 * model from the application's component, cast without a check to the requested type.
 */
package com.lorlalin.shared.features.location.pickup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class LocationViewModelFactory(fragment: LocationDetailsDialogFragment) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        val app = SharedApplication.INSTANCE
        val component = app.appComponent
        return component.locationDetailsViewModel() as T
    }

}
