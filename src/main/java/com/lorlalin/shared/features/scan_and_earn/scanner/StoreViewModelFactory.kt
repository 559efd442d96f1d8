/*
 * Supplies ViewModelProvider with the view model from the app component. It ignores the requested
 * class and casts the result unchecked to T, so it serves only requests for the type that
 * scanAndEarnViewModel returns.
 */
package com.lorlalin.shared.features.scan_and_earn.scanner

import com.lorlalin.shared.features.scan_and_earn.scanAndEarnViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

@Suppress("UNCHECKED_CAST")
class StoreViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SharedApplication.INSTANCE.appComponent.scanAndEarnViewModel() as T
}
