/*
 * Builds the change-password view model by taking it from the application component. It ignores
 * both the requested class and the fragment, and casts the result unchecked to T.
 */
package com.lorlalin.shared.features.profile.password

import com.lorlalin.shared.features.profile.changePasswordViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class ChangePasswordViewModelFactory(fragment: ChangePasswordFragment) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        with(SharedApplication.INSTANCE.appComponent.changePasswordViewModel()) {
            this as T
        }
}
