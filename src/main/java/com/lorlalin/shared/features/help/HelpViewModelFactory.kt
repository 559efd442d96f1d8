/*
 * Gets the help view model from the application component. The cast to T is unchecked, so
 * modelClass must match it.
 */
package com.lorlalin.shared.features.help

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class HelpViewModelFactory(
    fragment: HelpDialogFragment
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = SharedApplication.INSTANCE.appComponent.createHelpViewModel()
        return viewModel as T
    }
}
