/*
 * Routes outputs from a menu item detail controller: back and opened outputs pop the recipe
 * fragment's child back stack, and every other output is forwarded to the store of the fragment's
 * own store provider.
 */
package com.lorlalin.shared.features.order.details_v2.recipe

import com.lorlalin.shared.features.order.details.MenuItemDetailController
import com.lorlalin.shared.features.order.details.StoreProvider

class CustomizeStoreProvider(private val item: MenuItemDetailsFragmentRecipeItem) : StoreProvider {

    override val store: (MenuItemDetailController.Output) -> Unit = { k: MenuItemDetailController.Output ->
        if (k is MenuItemDetailController.Output.BackEvent) {
            with(item.childFragmentManager) {
                popBackStack()
            }
        } else if (k is MenuItemDetailController.Output.Opened) {
            with(item.childFragmentManager) {
                popBackStack()
            }
        } else {
            item.storeProvider.store.invoke(k)
        }
    }
}
