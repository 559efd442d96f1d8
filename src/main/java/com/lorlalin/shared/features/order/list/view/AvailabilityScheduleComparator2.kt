/*
 * Orders availability schedules by day of week: each day is turned into its ISO day number, and
 * AvailabilityUtil compares the two numbers.
 */
package com.lorlalin.shared.features.order.list.view

import util.AvailabilityUtil
import com.lorlalin.shared.data.ui.AvailabilitySchedule
import com.lorlalin.shared.util.toIsoDayNumber

class AvailabilityScheduleComparator2<T> : Comparator<AvailabilitySchedule> {
    override fun compare(o1: AvailabilitySchedule, o2: AvailabilitySchedule): Int {
        val a = o1.dayOfWeek.toIsoDayNumber()
        val b = o2.dayOfWeek.toIsoDayNumber()

        return AvailabilityUtil.compareValues(a, b)
    }
}
