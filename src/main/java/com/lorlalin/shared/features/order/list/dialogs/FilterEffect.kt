package com.lorlalin.shared.features.order.list.dialogs

import com.lorlalin.shared.presentation.ViewModelContract
import org.joda.time.DateTime
import java.util.TimeZone

sealed class FilterEffect: ViewModelContract.Effect {
    /**
     * Carries only the ids of rows checked when the filter is applied.
     */
    data class ApplyFilterEffect(val dateTime: DateTime, val checkedMenuId: Set<Int>): FilterEffect()

    /**
     * The pickers' days: the menus' open times grouped by day, in the location's zone, with the
     * filter's own time.
     */
    data class DaysChanges(val days: List<List<DateTime>>, val timeZone: TimeZone?, val currentTime: DateTime): FilterEffect()

    // The dialog's name for the applied filter.
    typealias FilterCompleted = ApplyFilterEffect
}
