/*
 * Supplies view models by fetching brandListViewModel2 from the shared application's component and
 * casting it to the requested type T.
 */
package com.lorlalin.shared.features.brands

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class BrandListViewModelFactory(brandListFragment: BrandListFragment) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE.appComponent.brandListViewModel2() as T
    }

}
