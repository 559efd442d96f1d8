/*
 * Builds a MenuItemListHolder from the fragment and the controller read from fragment.controller
 * at call time.
 */
package com.lorlalin.shared.features.order.list

/**
 * Creates the fragment's router.
 */
class RouterInitializer(
    private val fragment: MenuItemListFragment
) : () -> MenuItemListHolder {

    override fun invoke(): MenuItemListHolder =
        MenuItemListHolder(
            fragment = fragment,
            controller = fragment.controller
        )
}
