/*
 * Hands back profileComponent from the application's appComponent as the view model, whatever
 * modelClass requests.
 */
package com.lorlalin.campus.features.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di3.AppComponentApplication

class ActivityViewModelFactory(
    val fragment: CustomProfileFragment
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast to T is erased, so a wrong type fails later, where the result is used.
        @Suppress("UNCHECKED_CAST")
        return ((fragment.requireActivity().application as AppComponentApplication)
            .appComponent.profileComponent) as T
    }
}
