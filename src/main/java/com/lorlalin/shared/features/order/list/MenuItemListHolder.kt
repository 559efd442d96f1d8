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
}
