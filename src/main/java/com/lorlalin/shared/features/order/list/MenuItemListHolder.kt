package com.lorlalin.shared.features.order.list

import com.lorlalin.shared.presentation.BaseFragment

/**
 * Exposes the fragment and controller only through their base types.
 */
class MenuItemListHolder constructor(
    fragment: MenuItemListFragment,
    controller: MenuItemListController
) {
    val fragment: BaseFragment = fragment
    val controller: OrderListContract = controller
    private val store: OrderListContract2 = controller.store

    /** The change-location dialog's "discard cart": the view model clears the basket, then opens the location selection. */
    fun discardCart() = store.dispatch(OrderListContract2.Event.ChangeLocationWithClearConfirmed)
}
