/*
 * Ignores modelClass and always returns the edit-address view model from the application
 * component, cast unchecked to T. Request it only for that type.
 */
package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

@Suppress("UNCHECKED_CAST")
class EditDeliveryAddressViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE.appComponent.editDeliveryAddressViewModel() as T
    }
}
