/*
 * Ignores the requested class and returns the donation view model from the application component,
 * cast unchecked to the caller's type.
 */
package com.lorlalin.shared.features.checkout.donation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class DonationViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SharedApplication.INSTANCE.appComponent.donationViewModel() as T
    }
}
