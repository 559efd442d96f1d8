/*
 * Receives the chosen time and the checked menu ids when the filter is applied.
 */
package com.lorlalin.shared.features.order.list.dialogs

import org.joda.time.DateTime

interface FilterListener {
    fun onFilterApplied(dateTime: DateTime, checkedMenuIds: Set<Int>)
}
