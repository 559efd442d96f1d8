/*
 * Gets the main view model from the application's dependency component, ignoring the requested
 * class and casting the result to whatever type the caller asked for.
 */
package com.lorlalin.campus.features.landing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di3.AppComponentApplication

class MainActivityViewModelFactory(
    private val activity: MainActivity
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val application = activity.application as AppComponentApplication
        @Suppress("UNCHECKED_CAST")
        return application.appComponent.getMainViewModel() as T
    }
}
