/*
 * Orders menu item groups of any subtype by their sequence value, ascending.
 */
package app.availability

import com.lorlalin.shared.data.ui.MenuItemGroup
import java.util.Comparator

class MenuItemGroupComparator<T : MenuItemGroup> : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        return compareValues(left.sequence, right.sequence)
    }
}
