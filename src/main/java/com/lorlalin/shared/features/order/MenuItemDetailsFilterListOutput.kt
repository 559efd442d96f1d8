/*
 * Forwards each MenuItemDetailController output event unchanged to the router's
 * menuItemDetailsOutput; the filtering store provider exposes it as its store.
 */
package com.lorlalin.shared.features.order

import com.lorlalin.shared.features.order.details.MenuItemDetailController

class MenuItemDetailsFilterListOutput(
    private val router: MenuItemListRouter
) : (MenuItemDetailController.Output) -> Unit {
    override fun invoke(event: MenuItemDetailController.Output) {
        router.menuItemDetailsOutput(event)
    }
}
