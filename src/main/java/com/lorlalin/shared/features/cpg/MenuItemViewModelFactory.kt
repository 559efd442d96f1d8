/*
 * Supplies the ViewModel by taking MenuItemListViewModel from the application's dependency
 * component, whatever class is requested.
 */
package com.lorlalin.shared.features.cpg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.features.order.list.MenuItemListViewModel
import com.lorlalin.shared.features.order.list.menuItemListViewModel

class MenuItemViewModelFactory(fragment: ScanItemAndPayFragment) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val component = SharedApplication.INSTANCE.appComponent
        val model: MenuItemListViewModel = component.menuItemListViewModel()
        // The cast is unchecked, so callers must request MenuItemListViewModel or a supertype of
        // it.
        @Suppress("UNCHECKED_CAST")
        return model as T
    }
}
