/*
 * Mutable holder implementing AvailabilityState with plain fields, so the interface's default
 * formatting and copyFrom work on it directly; it starts available with an UNKNOWN status and no
 * times or time zone.
 */
package app.availability

import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import com.lorlalin.shared.data.network.model.DayOfWeek
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.AvailabilitySchedule
import java.util.TimeZone
import org.joda.time.LocalTime

open class AvailabilityResult : AvailabilityState {
    override var isAvailable: Boolean = true
    override var availabilityStatus: AvailabilityTimeStatus = AvailabilityTimeStatus.UNKNOWN
    override var nextAvailability: AvailabilitySchedule? = null
    override var scheduleDay: DayOfWeek? = null
    override var startTime: LocalTime? = null
    override var endTime: LocalTime? = null
    override var restaurantTimeZone: TimeZone? = null
    override var closedOrderFlow: List<OrderType> = emptyList()
    override var isOnlyAfterMidnightAvailability: Boolean = false

    /**
     * Prints only the availability flag, status and both times; schedule, next availability and
     * time zone are left out.
     */
    override fun toString(): String {
        return "AvailabilityResult(" +
            "isAvailable=$isAvailable, " +
            "availabilityStatus=$availabilityStatus, " +
            "startTime=$startTime, " +
            "endTime=$endTime" +
            ")"
    }
}
