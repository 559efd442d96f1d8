package com.lorlalin.shared.data.availability

import com.lorlalin.shared.data.ui.Menu
import org.joda.time.DateTimeConstants

/**
 * Sort key for menus: earlier start times give smaller values and sort first.
 */
internal object MenuStartTimeSelector : (Menu) -> Int {
    // Menus without a start time sort after all others (one full day in milliseconds)
    override fun invoke(menu: Menu) = menu.startTime?.millisOfDay ?: DateTimeConstants.MILLIS_PER_DAY
}
