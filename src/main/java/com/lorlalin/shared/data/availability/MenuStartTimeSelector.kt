package com.lorlalin.shared.data.availability

import com.lorlalin.shared.data.ui.Menu

/**
 * Sort key for menus: earlier start times give smaller values and sort first.
 */
internal object MenuStartTimeSelector : (Menu) -> Int {
    // Menus without a start time sort after all others (one full day in milliseconds)
    override fun invoke(menu: Menu) = menu.startTime?.millisOfDay ?: 86400000
}
