/*
 * Returns the application component's dine-in checkout view model for whichever class is
 * requested, cast to T without checking.
 */
package com.lorlalin.shared.features.checkout.dine_in

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

@Suppress("UNCHECKED_CAST")
class DineInCheckoutViewModelFactory(
    fragment: DineInCheckoutFragment,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(
        modelClass: Class<T>,
    ): T = SharedApplication.INSTANCE.appComponent.getDineInCheckoutViewModel() as T

}
