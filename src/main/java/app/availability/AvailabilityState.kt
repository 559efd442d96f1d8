package app.availability

import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import com.lorlalin.shared.data.network.model.DayOfWeek
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.AvailabilitySchedule
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.formatTime
import java.util.TimeZone
import org.joda.time.LocalTime

/**
 * Shared contract for schedule-based availability results.
 */
interface AvailabilityState {
    var isAvailable: Boolean
    var availabilityStatus: AvailabilityTimeStatus
    var nextAvailability: AvailabilitySchedule?
    var scheduleDay: DayOfWeek?
    var startTime: LocalTime?
    var endTime: LocalTime?
    var restaurantTimeZone: TimeZone?
    var closedOrderFlow: List<OrderType>
    var isOnlyAfterMidnightAvailability: Boolean

    /**
     * Hours end after midnight
     */
    val isOvernight: Boolean
        get() {
            // Equal start and end count as overnight, e.g. 22:00-22:00. If either time is missing,
            // only the after-midnight flag decides.
            if (startTime != null && endTime != null) {
                if (startTime!! >= endTime!!) {
                    return true
                }
            }
            return isOnlyAfterMidnightAvailability
        }

    /**
     * Returns the given time unchanged; the restaurant and default time zones
     * are read but not applied.
     */
    fun resolveTime(time: LocalTime?): LocalTime? {
        if (time != null) {
            val restaurantTimezone = restaurantTimeZone
            val defaultTimezone = TimeZone.getDefault()
            return time
        }
        return null
    }

    fun formatEndTime(dateFormatter: DateFormatter): String {
        // A missing end time gives an empty string, never null.
        return resolveTime(endTime)?.let { formatTime(it, dateFormatter) } ?: ""
    }

    fun formatStartTime(dateFormatter: DateFormatter): String {
        return resolveTime(startTime)?.let { formatTime(it, dateFormatter) } ?: ""
    }

    /**
     * Formatted opening time of the next availability, or empty when it has none.
     */
    fun formatNextOpening(dateFormatter: DateFormatter): String {
        // A null or empty rawStartTime returns an empty string even when a parsed startTime
        // exists.
        if (nextAvailability?.startTime.isNullOrEmpty()) {
            return ""
        }
        return resolveTime(nextAvailability?.parseStartTime())?.let { formatTime(it, dateFormatter) } ?: ""
    }

    /**
     * Copies all base-class fields from another AvailabilityState into this one.
     */
    fun copyFrom(other: AvailabilityState) {
        // References are shared, not cloned. Only interface fields are copied, so fields a
        // subclass adds, such as holiday, keep their values.
        isAvailable = other.isAvailable
        availabilityStatus = other.availabilityStatus
        nextAvailability = other.nextAvailability
        scheduleDay = other.scheduleDay
        startTime = other.startTime
        endTime = other.endTime
        restaurantTimeZone = other.restaurantTimeZone
        closedOrderFlow = other.closedOrderFlow
        isOnlyAfterMidnightAvailability = other.isOnlyAfterMidnightAvailability
    }

    /** The default bodies as static helpers, the way the list rows call them. */
    object AvailabilityStateDefaults {
        fun formatStartTime(state: AvailabilityState, dateFormatter: DateFormatter) = state.formatStartTime(dateFormatter)
        fun formatEndTime(state: AvailabilityState, dateFormatter: DateFormatter) = state.formatEndTime(dateFormatter)
        fun formatNextOpening(state: AvailabilityState, dateFormatter: DateFormatter) = state.formatNextOpening(dateFormatter)
    }
}
