package com.lorlalin.shared.features.check_in.receipt

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.features.check_in.checkInViewModel

/**
 * Ignores modelClass and always returns the check-in view model; a mismatched T fails only where
 * the result is used.
 */
class ReceiptViewModelFactory : ViewModelProvider.Factory {
    /** Creates a new instance according to the type parameter passed in. */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SharedApplication.INSTANCE.appComponent.checkInViewModel() as T
}
