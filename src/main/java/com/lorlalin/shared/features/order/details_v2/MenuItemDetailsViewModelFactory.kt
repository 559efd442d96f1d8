/*
 * Supplies the application component's menu item details view model to ViewModelProvider for the
 * plain item details fragment.
 */
package com.lorlalin.shared.features.order.details_v2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.features.order.details.menuItemDetailsViewModel

class MenuItemDetailsViewModelFactory(
        fragment: MenuItemDetailsFragmentPlainV2
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not consulted, and the cast is unchecked, so the requested type must match
        // the menu item details view model.
        return SharedApplication.INSTANCE
                .appComponent.menuItemDetailsViewModel as T
    }
}
