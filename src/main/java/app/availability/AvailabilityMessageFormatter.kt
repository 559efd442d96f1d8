/*
 * Turns a location's availability status into user-facing text: a longer status sentence and a
 * short pickup label. Each picks a string resource through the given Context with a when over
 * AvailabilityTimeStatus. The sentence fills placeholders with start, end or next-opening times
 * from the DateFormatter; the label uses no times. Both branch the same way on all-day hours,
 * canOrderNow, and whether the next availability falls tomorrow in the location's own time zone.
 */
package app.availability

import android.annotation.SuppressLint
import android.content.Context
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.isAllDay
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.tomorrowDayOfWeek

interface AvailabilityMessageFormatter {
    fun formatAvailabilityStatus(dateFormatter: DateFormatter, location: Location, context: Context): String
    fun pickupLabel(location: Location, context: Context): String

    /**
     * Open so a subclass can override one message and inherit the other; it holds no state, so one
     * instance serves any location.
     */
    open class DefaultAvailabilityMessageFormatter : AvailabilityMessageFormatter {
        override fun formatAvailabilityStatus(dateFormatter: DateFormatter, location: Location, context: Context): String {
            val res = context.resources
            return when (location.availabilityStatus) {
                // Without a known status it shows plain hours; the resource takes start then end,
                // and a missing time becomes an empty string.
                AvailabilityTimeStatus.UNKNOWN -> {
                    val format = res.getString(R.string.mgn_label_hours)
                    format.format(location.formatStartTime(dateFormatter), location.formatEndTime(dateFormatter))
                }
                AvailabilityTimeStatus.IS_OPENED -> {
                    // All-day locations get no sentence at all, since there is no closing time to
                    // announce.
                    if (location.isAllDay()) ""
                    else if (location.canOrderNow()) {
                        // While canOrderNow is true, the closing-soon wording names the next
                        // opening; with no next availability the result is empty.
                        val nextAvailability = location.nextAvailability
                        if (nextAvailability != null)
                            // Tomorrow is judged in the location's time zone: if it is Monday
                            // there and the next availability is Tuesday, the tomorrow wording is
                            // used; for Thursday, the weekday title goes in as the second
                            // argument.
                            if (nextAvailability.dayOfWeek == location.getLocationTimeZone().tomorrowDayOfWeek()) {
                                // formatNextOpening returns an empty string when the next schedule
                                // has no start time, so the placeholder then stays blank.
                                res.getString(R.string.mgn_format_availability_status_tomorrow_closed_soon_descr).format(location.formatNextOpening(dateFormatter))
                            } else res.getString(R.string.mgn_format_availability_status_opens_on_closed_soon_descr, location.formatNextOpening(dateFormatter), res.getString(nextAvailability.dayOfWeek.getTitleResId()))
                        else ""
                    } else res.getString(R.string.mgn_format_availability_status_is_working_descr).format(location.formatEndTime(dateFormatter))
                }
                // Closed now and not working today share wording, falling back to a closed-today
                // message when nothing is scheduled next.
                AvailabilityTimeStatus.IS_CLOSED, AvailabilityTimeStatus.NOT_WORKED_TODAY -> {
                    val nextAvailability = location.nextAvailability
                    if (nextAvailability != null)
                        if (nextAvailability.dayOfWeek == location.getLocationTimeZone().tomorrowDayOfWeek()) {
                            res.getString(R.string.mgn_format_availability_status_tomorrow_opens_descr).format(location.formatNextOpening(dateFormatter))
                        } else res.getString(R.string.mgn_format_availability_status_opens_on_descr, location.formatNextOpening(dateFormatter), res.getString(nextAvailability.dayOfWeek.getTitleResId()))
                    else res.getString(R.string.mgn_label_closed_today_descr)
                }
                // Before opening, the sentence shows today's start time.
                AvailabilityTimeStatus.NOT_OPENED_YET -> res.getString(R.string.mgn_format_availability_status_not_opened_yet_descr).format(location.formatStartTime(dateFormatter))
            }
        }

        /**
         * Label rules: unknown is open, all-day is open 24 hours, canOrderNow gives closes soon
         * whatever comes next, other open cases are open, and every closed or not-yet-opened
         * status is closed.
         */
        @SuppressLint("StringFormatInvalid")
        override fun pickupLabel(location: Location, context: Context): String {
            val res = context.resources
            return when (location.availabilityStatus) {
                AvailabilityTimeStatus.UNKNOWN -> res.getString(R.string.mgn_locations_pickup_label_open)
                AvailabilityTimeStatus.IS_OPENED -> {
                    if (location.isAllDay()) res.getString(R.string.mgn_label_open_24_hours)
                    else if (location.canOrderNow()) {
                        val nextAvailability = location.nextAvailability
                        if (nextAvailability != null) {
                            if (nextAvailability.dayOfWeek == location.getLocationTimeZone().tomorrowDayOfWeek()) {
                                res.getString(R.string.mgn_locations_pickup_label_closes_soon)
                            } else {
                                res.getString(R.string.mgn_locations_pickup_label_closes_soon)
                            }
                        } else {
                            res.getString(R.string.mgn_locations_pickup_label_closes_soon)
                        }
                    }
                    else res.getString(R.string.mgn_locations_pickup_label_open)

                }
                AvailabilityTimeStatus.IS_CLOSED, AvailabilityTimeStatus.NOT_WORKED_TODAY -> {

                    val nextAvailability = location.nextAvailability
                    if (nextAvailability != null) {
                        if (nextAvailability.dayOfWeek == location.getLocationTimeZone().tomorrowDayOfWeek()) {
                            res.getString(R.string.mgn_locations_pickup_label_closed)
                        } else {
                            res.getString(R.string.mgn_locations_pickup_label_closed)
                        }
                    } else {
                        res.getString(R.string.mgn_locations_pickup_label_closed)
                    }
                }
                AvailabilityTimeStatus.NOT_OPENED_YET -> res.getString(R.string.mgn_locations_pickup_label_closed)
            }
        }
    }
}
