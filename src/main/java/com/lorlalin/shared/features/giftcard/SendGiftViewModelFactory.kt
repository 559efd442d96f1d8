/*
 * Builds view models by ignoring both the requested class and the fragment, returning the
 * application component's view model cast unchecked to the requested type.
 */
package com.lorlalin.shared.features.giftcard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class SendGiftViewModelFactory(fragment: SendGiftCardFragment) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return (SharedApplication.INSTANCE.appComponent.viewModel() as T)
    }
}
