/*
 * Sorts pairs by the number that toIsoDayNumber gives for each schedule's dayOfWeek, ignoring the
 * first element, so pairs on the same day compare as equal.
 */
package com.lorlalin.shared.features.location.pickup

import com.lorlalin.shared.data.ui.AvailabilitySchedule
import com.lorlalin.shared.util.toIsoDayNumber

class AvailabilityComparator<T> : Comparator<Pair<T, AvailabilitySchedule>> {
    override fun compare(o1: Pair<T, AvailabilitySchedule>, o2: Pair<T, AvailabilitySchedule>): Int {
        val p1 = o1.second.dayOfWeek.toIsoDayNumber()
        val p2 = o2.second.dayOfWeek.toIsoDayNumber()
        return p1.compareTo(p2)
    }

}
