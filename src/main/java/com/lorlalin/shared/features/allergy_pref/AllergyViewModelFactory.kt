/*
 * Builds the allergy view model from the application's dependency component for the lifecycle
 * library.
 */
package com.lorlalin.shared.features.allergy_pref

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

internal class AllergyViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val component = SharedApplication.INSTANCE.appComponent
        val viewModel = component.allergyViewModel()
        return viewModel as T
    }
}
