/*
 * Hands ViewModelProvider the access-code list ViewModel built by the app-wide component.
 */
package com.lorlalin.shared.features.access_codes.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.features.access_codes.createAccessCodeListViewModel

class AccessCodeListViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass; the unchecked cast fails only where callers use a mismatched result.
        return (SharedApplication.INSTANCE.appComponent.createAccessCodeListViewModel() as T)
    }
}
