/*
 * Supplies GrabAndGoViewModel instances to ViewModelProvider by asking the application's
 * dependency component for one.
 */
package com.lorlalin.shared.features.grab_and_go.qr_code

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.wiring.SharedApplication
import com.lorlalin.shared.features.grab_and_go.grabAndGoViewModel

class GrabAndGoViewModelFactory: ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The unchecked cast ignores modelClass. Asking for any other class fails with
        // ClassCastException where the result is used.
        return SharedApplication.INSTANCE.appComponent.grabAndGoViewModel() as T
    }
}
