/*
 * The filter sheet's state: chosen time, orderable times, zone, menu rows, minute step.
 */
package com.lorlalin.shared.features.order.list.dialogs

import org.joda.time.DateTime
import java.util.TimeZone

data class ViewState(
    val date: DateTime,
    val menusAvailabilities: List<DateTime>,
    val timeZone: TimeZone,
    val checkedMenus: List<CheckedMenu>,
    val timeIncrement: Int
)
