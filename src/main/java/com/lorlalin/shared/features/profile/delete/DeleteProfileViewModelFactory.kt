/*
 * Supplies the delete-profile view model from the application-wide component instead of building
 * one. It uses neither the fragment nor the requested class.
 */
package com.lorlalin.shared.features.profile.delete

import com.lorlalin.shared.features.profile.provideViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class DeleteProfileViewModelFactory(
    fragment: DeleteProfileDialogFragment,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val app = SharedApplication.INSTANCE

        val appComponent = app.appComponent

        // The cast to T is unchecked, so a mismatched type fails only where the result is used.
        return appComponent.provideViewModel as T
    }


}
