/*
 * Creates the order history view model from the application's component, ignoring the fragment it
 * receives.
 */
package com.lorlalin.shared.features.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class OrderHistoryViewModelFactory(
    view: OrderHistoryFragment
): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never checked, so a mismatch shows up only where the caller uses the
        // result.
        @Suppress("UNCHECKED_CAST")
        return SharedApplication.INSTANCE.appComponent
            .createOrderHistoryStoreViewModel() as T
    }

}
