/*
 * Orders menu item groups by ascending sequence, returning 0 when two groups share a sequence.
 */
package com.lorlalin.shared.data.dataSource.restaurant

import com.lorlalin.shared.data.ui.MenuItemGroup

class MenuItemGroupOrderComparator<T>: Comparator<MenuItemGroup> {

    override fun compare(o1: MenuItemGroup, o2: MenuItemGroup): Int {
        return compareValues(o1.sequence, o2.sequence)
    }

}
