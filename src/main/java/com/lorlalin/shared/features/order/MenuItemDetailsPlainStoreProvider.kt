/*
 * Gives the plain item-details fragment a store that sends its output events back through the
 * given router.
 */
package com.lorlalin.shared.features.order

import com.lorlalin.shared.features.order.details.StoreProvider

class MenuItemDetailsPlainStoreProvider(
    router: MenuItemListRouter
) : StoreProvider {
    override val store = MenuItemDetailsPlainListOutput(router)
}
