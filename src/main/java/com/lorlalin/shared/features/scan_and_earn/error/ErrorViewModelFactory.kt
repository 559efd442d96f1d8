/*
 * Supplies the scan-check error screen's view model. It asks the application component for
 * scanAndEarnViewModel and casts the result to whatever class was requested.
 */
package com.lorlalin.shared.features.scan_and_earn.error

import com.lorlalin.shared.features.scan_and_earn.scanAndEarnViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

internal class ErrorViewModelFactory : ViewModelProvider.Factory {

    override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
        return SharedApplication.INSTANCE.appComponent.scanAndEarnViewModel() as VM
    }
}
