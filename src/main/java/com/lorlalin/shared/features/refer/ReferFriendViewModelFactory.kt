/*
 * Ignores the fragment and the requested class and returns the view model from the application
 * component, cast without a check to the requested type.
 */
package com.lorlalin.shared.features.refer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class ReferFriendViewModelFactory(fragment: ReferFriendFragment) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = SharedApplication.INSTANCE.appComponent.getReferFriendViewModel()

        return viewModel as T;
    }
}
