/*
 * Supplies the application component's LoyaltyViewModel for any requested class, with an unchecked
 * cast to T.
 */
package com.lorlalin.shared.features.registration.loyalty

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class LoyaltyViewModelFactory(fragment: AddLoyaltyParentFragment) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SharedApplication.INSTANCE.appComponent.loyaltyViewModel() as T
    }
}
