package com.lorlalin.shared.features.order.list

/**
 * Sends the back input to the fragment's controller.
 */
class BackEventSender(private val fragment: MenuItemListFragment) : () -> Unit {

    override fun invoke() {

        // Reads fragment.controller when the dialog fires, not when the sender is created.
        fragment.controller.input(OrderListContract.OrderListEvent.BackEvent)

    }
}
