/*
 * Supplies the curbside info view model from the application's dependency component, returning
 * that same object whatever view model class is requested.
 */
package com.lorlalin.shared.features.location.curbside.dialogs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class CurbsideDialogViewModelFactory: ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val component = SharedApplication.INSTANCE.appComponent
        return component.curbsideInfoViewModel() as T
    }
}
