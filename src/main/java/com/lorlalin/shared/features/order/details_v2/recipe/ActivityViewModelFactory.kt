/*
 * Supplies view models by returning the banner store held by the application's component, cast to
 * whatever type is requested, regardless of which class is asked for.
 */
package com.lorlalin.shared.features.order.details_v2.recipe

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.features.order.details.appBannerStore

class ActivityViewModelFactory(fragment: MenuItemDetailsFragmentFilteringRecipe) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE.appComponent.appBannerStore() as T
    }
}
