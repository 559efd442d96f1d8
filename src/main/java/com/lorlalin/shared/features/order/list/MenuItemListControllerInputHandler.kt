/*
 * Pushes each order-list event into the controller's inputEvents, which the view binder maps to
 * store events.
 */
package com.lorlalin.shared.features.order.list

class MenuItemListControllerInputHandler(
    private val controller: MenuItemListControllerImpl
) : (OrderListContract.OrderListEvent) -> Unit {

    override fun invoke(value: OrderListContract.OrderListEvent) {
        controller.inputEvents.value = value
    }
}
