/*
 * Realm object for one holiday entry: name, date, availability start and end times, seven on/off
 * flags and an optional description. Every constructor parameter has a default, which gives Realm
 * its no-argument constructor. key is built once, at construction, from index and position, so
 * index 2 and position 5 give "2:5". It works only because key is declared after both fields;
 * moved above them it would read 0 and 0 and give "0:0". It is not rebuilt if index or position
 * change later.
 */
package app.data

import io.realm.RealmObject

open class HolidaySchedule(
    index: Int = 0,
    position: Int = 0,
    holidayName: String = "",
    holidayDate: String = "",
    availabilityScheduleStartTime: String = "",
    availabilityScheduleEndTime: String = "",
    isClosed: Boolean = false,
    isOpenAllDay: Boolean = false,
    isRecurring: Boolean = false,
    isPublic: Boolean = false,
    isNotified: Boolean = false,
    isBlocked: Boolean = false,
    isPaused: Boolean = false,
    description: String? = null
) : RealmObject() {

    var index = index
    var position = position
    var holidayName = holidayName
    var holidayDate = holidayDate
    /**
     * The constructor parameters availabilityScheduleStartTime and availabilityScheduleEndTime are
     * stored under these shorter property names.
     */
    var availabilityStartTime = availabilityScheduleStartTime
    var availabilityEndTime = availabilityScheduleEndTime
    var isClosed = isClosed
    var isOpenAllDay = isOpenAllDay
    var isRecurring = isRecurring
    var isPublic = isPublic
    var isNotified = isNotified
    var isBlocked = isBlocked
    var isPaused = isPaused
    var description = description

    // The key is computed locally in the form <index>:<position>:
    var key = "${this.index}:${this.position}"

} // The HolidaySchedule class
