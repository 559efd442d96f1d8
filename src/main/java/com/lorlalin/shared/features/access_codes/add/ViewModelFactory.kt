/*
 * Supplies view models from the application's dependency graph. It ignores the requested class and
 * always returns the add-access-code view model through an unchecked cast.
 */
package com.lorlalin.shared.features.access_codes.add

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.features.access_codes.addAccessCodeViewModel

class AddAccessCodeViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE.appComponent.addAccessCodeViewModel() as T
    }
}
