/*
 * Supplies the permission screen's view model by asking the application component for
 * scanAndEarnViewModel and casting it to whatever class is requested.
 */
package com.lorlalin.shared.features.scan_and_earn.permission

import com.lorlalin.shared.features.scan_and_earn.scanAndEarnViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

internal class PermissionViewModelFactory : ViewModelProvider.Factory {

    override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
        return SharedApplication.INSTANCE.appComponent.scanAndEarnViewModel() as VM
    }
}
