/*
 * Returns menuItemDetailsViewModel() from the application's appComponent for any requested model
 * class, the same lookup as FragmentViewModelFactory but constructed from a
 * MenuItemDetailsFragmentFilteringRecipe.
 */
package com.lorlalin.shared.features.order.details_v2.recipe

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.features.order.details.menuItemDetailsViewModel

class ParentFragmentViewModelFactory(recipe: MenuItemDetailsFragmentFilteringRecipe) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // The cast to T is unchecked, so a wrong type surfaces only at the use site.
        @Suppress("UNCHECKED_CAST")
        return SharedApplication.INSTANCE.appComponent.menuItemDetailsViewModel() as T
    }
}
