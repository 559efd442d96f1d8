package com.lorlalin.shared.features.order.list

/**
 * Creates the factory for the fragment's view model.
 */
class MenuItemListViewModelFactoryProvider(
    private val fragment: MenuItemListFragment
) : () -> MenuItemListViewModelFactory {

    /**
     * Each call returns a new factory bound to this fragment.
     */
    override fun invoke(): MenuItemListViewModelFactory =
        MenuItemListViewModelFactory(fragment)
}
