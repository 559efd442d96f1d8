/*
 * Ignores the requested class and the fragment, returning the app component's profile view model
 * cast to whatever type T is asked for.
 */
package com.lorlalin.shared.features.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class ProfileViewModelFactory(
    fragment: ProfileFragment
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE.appComponent.profileViewModel() as T
    }
}
