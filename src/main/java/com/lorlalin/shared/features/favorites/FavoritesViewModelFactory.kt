/*
 * Ignores the fragment and the requested class and returns the app component's favorites view
 * model, unchecked-cast to the requested type.
 */
package com.lorlalin.shared.features.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class FavoritesViewModelFactory(fragment: FavoritesFragment) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T = SharedApplication.INSTANCE.appComponent.favoritesViewModel() as T
}
