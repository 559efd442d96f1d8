/*
 * Orders pairs by the delivery date and time of their availability results. Each pair's second
 * value must be non-null, or compare throws.
 */
package app.timeslot

import com.lorlalin.shared.features.location.time_slot.TimeSlotFinder
import util.AvailabilityUtil

class TimeSlotPairComparator : Comparator<Pair<*, TimeSlotFinder.TimeSlotAvailabilityResult?>> {
    override fun compare(
        a: Pair<*, TimeSlotFinder.TimeSlotAvailabilityResult?>,
        b: Pair<*, TimeSlotFinder.TimeSlotAvailabilityResult?>
    ): Int {
        var dtA = a.second!!.deliveryDateTime
        var dtB = b.second!!.deliveryDateTime
        return AvailabilityUtil.compareValues(dtA, dtB)
        }
    }
