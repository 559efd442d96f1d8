/*
 * Creates nothing new: create ignores modelClass and returns the migration flow view model held by
 * the app component, cast unchecked to whatever type the caller asked for.
 */
package com.lorlalin.shared.features.migration.flow.childs

import com.lorlalin.shared.features.migration.flow.migrationFlowViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

/**
 * Supplies the shared migration flow view model from the app component.
 */
class MigrationViewModelFactory(fragment: FourDigitsFragment) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val flowViewModel =
            SharedApplication.INSTANCE.appComponent.migrationFlowViewModel
        return flowViewModel as T
    }
}
