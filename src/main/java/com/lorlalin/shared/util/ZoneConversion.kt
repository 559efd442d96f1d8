package com.lorlalin.shared.util

import org.joda.time.DateTime
import java.util.TimeZone

/** The date-time as the clock in the zone shows it. */
fun convertToZone(timeZone: TimeZone, dateTime: DateTime): DateTime = dateTime.convertToZone(timeZone)
