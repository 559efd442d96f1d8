/*
 * Supplies the menuItemDetailsViewModel() instance from the application's appComponent, cast
 * unchecked to whatever ViewModel type the caller requests.
 */
package com.lorlalin.shared.features.order.details_v2.recipe

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.features.order.details.menuItemDetailsViewModel

@Suppress("UNCHECKED_CAST")
class FragmentViewModelFactory(item: MenuItemDetailsFragmentRecipeItem) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not consulted, so a requested type that differs from the returned one
        // fails only where the result is used.
        return SharedApplication.INSTANCE.appComponent.menuItemDetailsViewModel() as T
    }
}
