package com.lorlalin.shared.features.scan_and_earn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class ScanAndEarnViewModelFactory : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and always returns the component's view model, so asking for another
     * class fails where the result is used.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SharedApplication.INSTANCE.appComponent.scanAndEarnViewModel() as T
    }
}
