/*
 * Supplies the cutlery list view model from the application's component and returns it for any
 * requested model class through an unchecked cast.
 */
package com.lorlalin.shared.features.cutlery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class CutleryListViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SharedApplication.INSTANCE.appComponent.provideCutleryListViewModel() as T

}
