package com.lorlalin.shared.features.checkout

import org.joda.time.DateTime

/**
 * Converts the selected [DateTime] to a human readable form relative to the current day (today, tomorrow or a later date).
 */
interface RelativeTimeFormatter {
	/**
	 * The result is a CharSequence; RelativeTimeFormatterImpl colours it for every day but today.
	 */
	fun formatTime(time: DateTime): CharSequence
}
