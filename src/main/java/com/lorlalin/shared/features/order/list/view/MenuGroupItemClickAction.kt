/*
 * Click handler taking an adapter position: menu group rows report their group id to the adapter's
 * listener, and other row types do nothing.
 */
package com.lorlalin.shared.features.order.list.view

internal class MenuGroupItemClickAction(
    private val adapter: MenuItemGroupAdapter,
) : (Int) -> Unit {
    override fun invoke(position: Int): Unit {
        (adapter.getItem(position) as? MenuItemGroupAdapter.ListItem.MenuGroupItem)
                ?.let { adapter.menuGroupClickListener.invoke(it.menuGroupId) }
        return Unit
    }
}
