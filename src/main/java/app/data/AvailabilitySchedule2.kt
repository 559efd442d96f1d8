/*
 * Realm model for one availability entry, with day, start time and end time stored as strings; the
 * no-arg constructor leaves all three empty.
 */
package app.data

import io.realm.RealmObject

open class AvailabilitySchedule2(
    day: String,
    startTime: String,
    endTime: String
) : RealmObject() {
    var day: String
    var startTime : String
    var endTime : String
    constructor() : this(
        day = "",
        startTime = "",
        endTime = ""
    )
    init {
        this.day = day
        this.startTime = startTime
        this.endTime = endTime
    }

    /**
     * The label printed here is AvailabilityScheduleRealmObj, not this class's own name.
     */
    override fun toString(): String {
        return "AvailabilityScheduleRealmObj(day='$day', startTime='$startTime', endTime='$endTime')"
    }
}
