/*
 * Factory that takes the checkout view model from the application-wide component instead of
 * constructing one itself.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.wiring.SharedApplication

internal class CheckoutViewModelFactory(
    fragment: CheckoutFragment,
) : ViewModelProvider.Factory {
    /**
     * extras are ignored; this overload just delegates to the single-argument create.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras) =
        create(modelClass)

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val model =
            SharedApplication.INSTANCE.appComponent
                .createCheckoutViewModel()
        // modelClass is never checked, and the cast is unchecked. A mismatched T fails only where
        // the result is used.
        return model as T
    }
}
