/*
 * Supplies ViewModelProvider with the auto-reload view model from the shared application's
 * component, cast unchecked to the requested type.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class AutoReloadViewModelFactory(dialog: SetupAutoReloadDialog): ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = SharedApplication.INSTANCE.appComponent.autoReloadViewModel()

        return viewModel as T
    }
}
