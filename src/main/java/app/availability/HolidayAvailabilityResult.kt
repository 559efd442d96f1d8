/*
 * Availability result that can carry a holiday; once marked as one, the flag cannot be cleared.
 */
package app.availability

import com.lorlalin.shared.data.ui.Holiday

class HolidayAvailabilityResult : AvailabilityResult() {
    var holiday: Holiday? = null

    var isHoliday: Boolean = false
        private set

    fun markAsHoliday() {
        isHoliday = true
    }
}
