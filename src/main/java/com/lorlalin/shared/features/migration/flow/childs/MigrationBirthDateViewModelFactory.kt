/*
 * Every call, whatever modelClass is asked for, returns the migration flow view model taken from
 * the application's component and cast to T.
 */
package com.lorlalin.shared.features.migration.flow.childs

import com.lorlalin.shared.features.migration.flow.migrationFlowViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class MigrationBirthDateViewModelFactory(fragment : MigrationBirthDateFragment) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE.appComponent.migrationFlowViewModel() as T
    }
}
