package com.lorlalin.shared.features.order

import com.lorlalin.shared.features.order.list.MenuItemListController

/**
 * Gives the list fragment an output function bound to this router.
 */
class MenuItemListInputProvider(
    router: MenuItemListRouter
) : MenuItemListController.InputProvider {
    override val listOutput = MenuItemListOutputFunction(router)
}
