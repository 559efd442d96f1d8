package com.lorlalin.shared.features.order.details_v2.recipe

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.features.order.details.appBannerStore

class ActivityViewModelFactory2(item: MenuItemDetailsFragmentRecipeItem) : ViewModelProvider.Factory {

    /**
     * Returns appBannerStore() for any modelClass; a type mismatch fails only where the result
     * is used.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        @Suppress("UNCHECKED_CAST")
        return SharedApplication.INSTANCE.appComponent.appBannerStore() as T
    }
}
