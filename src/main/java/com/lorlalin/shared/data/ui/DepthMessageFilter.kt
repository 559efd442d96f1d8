package com.lorlalin.shared.data.ui

import com.lorlalin.shared.data.network.model.FrequencyType
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * On the same day as [lastDisplayedDateTime], keeps the messages only if one of them
 * is shown on app open and the shifted last display time is not after now.
 */
fun List<DepthMessage>.filterOnAppOpen(lastDisplayedDateTime: DateTime?): List<DepthMessage> {
    val now = DateTime(DateTimeZone.forTimeZone(TimeZone.getDefault()))
    // With no last display time, or when the calendar days (year and day of year) differ, every message passes
    // unchanged.
    if (lastDisplayedDateTime == null || lastDisplayedDateTime.dayOfYear().get() != now.dayOfYear().get() ||
            lastDisplayedDateTime.year().get() != now.year().get()) return this

    // Only an ON_APP_OPEN message can let the list through here.
    if (any { it.frequencyType == FrequencyType.ON_APP_OPEN }) {
        val minTime = lastDisplayedDateTime.withMillis(lastDisplayedDateTime.chronology.hours()
                .add(lastDisplayedDateTime.getMillis(), 5))
        // A shifted time equal to now still keeps the messages.
        return if (minTime <= now) this else emptyList()
    }

    return emptyList()
}
