/*
 * Compares two AvailabilitySchedule values by passing the ISO day numbers of their dayOfWeek to
 * AvailabilityUtil.compareInts, so every element compared must be an AvailabilitySchedule.
 */
package com.lorlalin.shared.features.order.list.view

import util.AvailabilityUtil
import com.lorlalin.shared.data.ui.AvailabilitySchedule
import com.lorlalin.shared.util.toIsoDayNumber
import java.util.Comparator

class AvailabilityScheduleComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return AvailabilityUtil
            .compareInts((o1 as AvailabilitySchedule).dayOfWeek.toIsoDayNumber(), (o2 as AvailabilitySchedule).dayOfWeek.toIsoDayNumber())
    }
}
