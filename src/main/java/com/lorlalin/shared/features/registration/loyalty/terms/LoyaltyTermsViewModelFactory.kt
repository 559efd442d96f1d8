package com.lorlalin.shared.features.registration.loyalty.terms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.features.registration.loyalty.loyaltyViewModel

// The shared loyalty view model is taken from the app component, whatever class is asked for
internal class LoyaltyTermsViewModelFactory(fragment: AddLoyaltyTermsFragment) : ViewModelProvider.Factory {

    /**
     * Unchecked cast: a class the returned view model cannot be assigned to fails only where the
     * result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SharedApplication.INSTANCE.appComponent.loyaltyViewModel() as T

}
