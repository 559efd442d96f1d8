/*
 * Supplies the check-in view model from the application component and ignores the requested class.
 * Because the cast is unchecked, a mismatch surfaces only where the result is used.
 */
package com.lorlalin.shared.features.check_in

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

internal class CheckInViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = SharedApplication.INSTANCE.appComponent.checkInViewModel()
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
