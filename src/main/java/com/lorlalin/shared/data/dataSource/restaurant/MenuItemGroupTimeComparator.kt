package com.lorlalin.shared.data.dataSource.restaurant

import com.lorlalin.shared.data.ui.MenuItemGroup
import org.joda.time.DateTimeConstants

class MenuItemGroupTimeComparator<T> :  Comparator<MenuItemGroup> {

    override fun compare(o1: MenuItemGroup, o2: MenuItemGroup): Int {
        // Groups without a start time sort as if they started at the end of the day (86400000 ms).
        val startTime1 = o1.startTime?.getMillisOfDay() ?: DateTimeConstants.MILLIS_PER_DAY
        val startTime2 = o2.startTime?.getMillisOfDay() ?: DateTimeConstants.MILLIS_PER_DAY
        // Earlier start first; equal start times return 0, so a stable sort keeps input order.
        return startTime1.compareTo(startTime2)
    }

}
