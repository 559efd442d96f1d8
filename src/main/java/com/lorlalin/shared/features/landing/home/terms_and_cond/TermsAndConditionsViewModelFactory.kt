/*
 * Builds the terms view model through the application's component, whatever class is requested.
 */
package com.lorlalin.shared.features.landing.home.terms_and_cond

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class TermsAndConditionsViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel: AcceptTermsAndConditionsViewModel =
            SharedApplication.INSTANCE.appComponent.acceptTermsAndConditionsViewModel()
        // modelClass is ignored, so asking for any other class only fails where the result is
        // used.
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
