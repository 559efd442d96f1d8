/*
 * Builds the scan-and-earn view model from the application component's scanAndEarnViewModel(),
 * whatever modelClass is asked for, through an unchecked cast.
 */
package com.lorlalin.shared.features.scan_and_earn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class ScanAndEarnViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val appComponent =
            SharedApplication.INSTANCE.appComponent
        @Suppress("UNCHECKED_CAST")
        return appComponent.scanAndEarnViewModel() as T
    }
}
