/*
 * Factory that ignores both the fragment it is given and the requested class, and returns the
 * favorites view model from the application's component; because the cast is unchecked, a request
 * for another class is not caught here.
 */
package com.lorlalin.shared.features.history.favorite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

// ─── FavoritesViewModelFactory ────────────────────────────────────────────────────────────────────

class FavoritesViewModelFactory(fragment: OrderHistoryWithFavoritesFragment) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SharedApplication.INSTANCE.appComponent.favoritesViewModel() as T
}
