/*
 * Returns the menu item list view model from the app component, cast unchecked to whichever class
 * the ViewModelProvider requests.
 */
package com.lorlalin.shared.features.order.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class MenuItemListViewModelFactory(fragment: MenuItemListFragment) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE.appComponent.menuItemListViewModel() as T
    }
}
