/*
 * Gives the recipe item-details fragment a store that sends its output events back through the
 * given router.
 */
package com.lorlalin.shared.features.order

import com.lorlalin.shared.features.order.details.StoreProvider

class MenuItemDetailsRecipeStoreProvider(
    router: MenuItemListRouter
) : StoreProvider {
    override val store = MenuItemDetailsRecipeListOutput(router)
}
