/*
 * Ignores the requested class and always returns the GrabAndGoViewModel from the shared
 * application component, cast unchecked to T.
 */
package com.lorlalin.shared.features.grab_and_go

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class GrabAndGoViewModelFactory() : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE.appComponent.grabAndGoViewModel() as T
    }
}
