package com.lorlalin.shared.features.order.list.dialogs

import org.joda.time.DateTime

/**
 * The picked time and the ids of the menus checked when the filter is applied.
 */
data class ApplyFilterResult(val dateTime: DateTime, val checkedMenuIds: Set<Int>)
