/*
 * Ignores modelClass and returns the app component's campus view model. Because T is erased, the
 * cast is unchecked, so a mismatch surfaces only where the caller uses the result.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di3.AppComponentApplication

internal class HomeCampusViewModelFactory(private val fragment: CustomHomeFragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return (fragment.requireActivity().application as AppComponentApplication)
            .appComponent.getHomeCampusViewModel() as T
    }
}
