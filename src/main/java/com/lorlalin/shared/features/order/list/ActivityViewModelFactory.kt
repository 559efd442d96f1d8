/*
 * Supplies the activity-scoped view model by returning the app component's banner store, cast
 * unchecked to whichever class the provider requests.
 */
package com.lorlalin.shared.features.order.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class ActivityViewModelFactory(fragment: MenuItemListFragment) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return (SharedApplication.INSTANCE.appComponent.appBannerStore() as T)
    }
}
