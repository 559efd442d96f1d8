/*
 * Supplies the loyalty view model from the application's component, whatever class is requested.
 */
package com.lorlalin.shared.features.registration.loyalty.initial

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.features.registration.loyalty.loyaltyViewModel

internal class WayToAddLoyaltyViewModelFactory(
    fragment: WayToAddLoyaltyFragment,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The unchecked cast fails only where the caller expects a type other than this view
        // model.
        return SharedApplication.INSTANCE.appComponent.loyaltyViewModel() as T
    }
}
