package com.lorlalin.shared.features.order.list

/**
 * Creates the factory for the activity-scoped view model.
 */
class ActivityViewModelFactoryProvider(
    private val fragment: MenuItemListFragment
) : () -> ActivityViewModelFactory {

    /**
     * Each call returns a new factory bound to this fragment.
     */
    override fun invoke(): ActivityViewModelFactory =
        ActivityViewModelFactory(fragment)
}
