/*
 * Gives the filtering item-details fragment a store that sends its output events back through the
 * given router.
 */
package com.lorlalin.shared.features.order

import com.lorlalin.shared.features.order.details.StoreProvider

class MenuItemDetailsFilterStoreProvider(
    router: MenuItemListRouter
) : StoreProvider {
    override val store = MenuItemDetailsFilterListOutput(router)
}
