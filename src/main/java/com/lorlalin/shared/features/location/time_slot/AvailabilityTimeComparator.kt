/*
 * Orders time slot availability results by last order date time, earliest first; compareValues
 * sorts null before any value.
 */
package com.lorlalin.shared.features.location.time_slot

class AvailabilityTimeComparator<T>() : Comparator<TimeSlotFinder.TimeSlotAvailabilityResult> {
    override fun compare(o1: TimeSlotFinder.TimeSlotAvailabilityResult, o2: TimeSlotFinder.TimeSlotAvailabilityResult): Int {
        return compareValues(o1.lastOrderDateTime, o2.lastOrderDateTime)
    }
}
