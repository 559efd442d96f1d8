/*
 * Creates the time-slot view model for ViewModelProvider by asking the application-wide component
 * for it on each create call.
 */
package com.lorlalin.shared.features.location.time_slot

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class SelectDeliveryTimeSlotDialogViewModelFactory(
    dialog: SelectDeliveryTimeSlotDialog
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val appComponent = SharedApplication.INSTANCE.appComponent
        // Unchecked cast: the requested class is not consulted.
        return appComponent.selectDeliveryTimeSlotViewModel() as T
    }
}
