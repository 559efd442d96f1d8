/*
 * Returns the GrabAndGoViewModel provided by the application's dependency component.
 */
package com.lorlalin.shared.features.grab_and_go.select_payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.features.grab_and_go.grabAndGoViewModel

class GrabAndGoViewModelFactory: ViewModelProvider.Factory {

    /**
     * modelClass is ignored. Any requested type gets this view model, and a mismatched type fails
     * at the caller's cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE
            .appComponent
            .grabAndGoViewModel() as T
    }
}
