/*
 * Supplies ViewModelProvider with the location identifier view model from the application
 * component. modelClass is never consulted, so the result is cast unchecked to whatever T was
 * requested.
 */
package com.lorlalin.shared.features.cpg.beacon

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.features.cpg.flow.locationIdentifierViewModel

class LocationIdentifierViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val appComponent = SharedApplication.INSTANCE.appComponent
        return appComponent.locationIdentifierViewModel() as T
    }
}
