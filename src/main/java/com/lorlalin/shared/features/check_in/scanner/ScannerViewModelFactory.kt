package com.lorlalin.shared.features.check_in.scanner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.features.check_in.checkInViewModel

/**
 * modelClass is ignored, so every request yields the check-in view model, whatever type is asked
 * for.
 */
@Suppress("UNCHECKED_CAST")
class ScannerViewModelFactory : ViewModelProvider.Factory {
    /** Creates a new instance according to the type parameter passed in. */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SharedApplication.INSTANCE.appComponent.checkInViewModel() as T
}
