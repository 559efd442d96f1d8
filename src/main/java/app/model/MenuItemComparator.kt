/*
 * Gives MenuItemResponse lists a sort order for sorting functions or sorted collections.
 */
package app.model

import util.AvailabilityUtil
import com.lorlalin.shared.data.network.model.MenuItemResponse
import java.util.Comparator

// Orders menu items by their sequence
class MenuItemComparator : Comparator<MenuItemResponse> {

    override fun compare(o: MenuItemResponse, o1: MenuItemResponse): Int {
        // The result is negative, zero or positive as o's sequence comes before, equals or follows
        // o1's.
        return AvailabilityUtil.compareValues(o.sequence, o1.sequence)
    }
}
