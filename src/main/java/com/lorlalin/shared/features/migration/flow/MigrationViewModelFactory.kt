/*
 * Supplies the migration view model by taking it from the application's component instead of
 * constructing it here.
 */
package com.lorlalin.shared.features.migration.flow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class MigrationViewModelFactory(
    fragment: MigrationFragment
) : ViewModelProvider.Factory {

    /**
     * modelClass is not checked, so whatever type is requested, the component's migrationViewModel
     * is returned through an unchecked cast.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val appComponent = SharedApplication.INSTANCE.appComponent
        return appComponent.migrationViewModel() as T
    }
}
