/*
 * Sorts availability schedules by the ISO number of their weekday, so Monday comes first and
 * Sunday last.
 */
package app.util

import com.lorlalin.shared.data.ui.AvailabilitySchedule
import com.lorlalin.shared.util.toIsoDayNumber

/**
 *
 * A Comparator that sorts [AvailabilitySchedule]'s by IsoDayNumber.
 */
class ScheduleComparator : Comparator<AvailabilitySchedule> {
    override fun compare(a: AvailabilitySchedule, b: AvailabilitySchedule): Int {
        val dayA = a.dayOfWeek.toIsoDayNumber()
        val dayB = b.dayOfWeek.toIsoDayNumber()
        return compareValues(dayA, dayB)
        }
    }
