/*
 * Routes a tapped child row to the adapter's transition handler, together with the id of the menu
 * group it sits under and the given transitions. Regular and build-your-own child rows are handled
 * the same way, and any other row type is ignored.
 */
package com.lorlalin.shared.features.order.list.view

import com.lorlalin.shared.features.order.list.view.MenuItemGroupAdapter.ListItem

internal class MenuItemGroupListener(
    private val adapter: MenuItemGroupAdapter,
) : (Int, List<Any?>) -> Unit {
    override fun invoke(position: Int, transitions: List<Any?>): Unit {
        when (val item = adapter.getItem(position)) {
            is ListItem.ChildItem -> {
                val header = findHeader(position)
                // With no header above the row, -1 is passed as the group id.
                adapter.transitionHandler.invoke(item.menuItem, header?.menuGroupId ?: -1, transitions)
            }
            is ListItem.BuildOwnChildItem -> {
                val header = findHeader(position)
                adapter.transitionHandler.invoke(item.menuItem, header?.menuGroupId ?: -1, transitions)
            }
        }
        return Unit
    }

    // Nearest menu group header above the given position
    private fun findHeader(position: Int): ListItem.MenuGroupItem? {
        var header: ListItem.MenuGroupItem? = null
        // Starts one above the row, so position 3 checks 2, 1, then 0, and position 0 checks
        // nothing and yields null.
        for (i in position - 1 downTo 0) {
            header = adapter.headers[i]
            if (header != null) {
                break
            }
        }
        return header
    }
}
