package com.lorlalin.shared.features.profile.twofactor

import com.lorlalin.shared.features.profile.twoFactorViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

/**
 * The factory ignores modelClass and, for every request, returns the application component's
 * two-factor view model, cast unchecked to T.
 */
class ViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SharedApplication.INSTANCE.appComponent.twoFactorViewModel() as T
    }
}
