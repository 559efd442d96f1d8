/*
 * Lets the menu list fragment send its list effects to a MenuItemListOutputFunction bound to the
 * given router.
 */
package com.lorlalin.shared.features.order

import com.lorlalin.shared.features.order.list.OrderListContract

class MenuItemListInputProvider(
    router: MenuItemListRouter
) : OrderListContract.FlowListener {
    override val listOutput = MenuItemListOutputFunction(router)
}
