/*
 * Supplies the check view model from the application component; modelClass is never consulted, so
 * every request gets the component's instance through an unchecked cast.
 */
package com.lorlalin.shared.features.scan_and_earn.check

import com.lorlalin.shared.features.scan_and_earn.scanAndEarnCheckViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class CheckViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return (SharedApplication.INSTANCE.appComponent.scanAndEarnCheckViewModel()) as T
    }
}
