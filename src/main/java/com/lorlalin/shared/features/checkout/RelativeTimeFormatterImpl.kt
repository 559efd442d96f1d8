/*
 * Formats a DateTime as a relative checkout label. It picks a string template for today, for
 * tomorrow or for any other date, then fills it with a formatted date and a time that includes the
 * day part.
 */
package com.lorlalin.shared.features.checkout

import android.content.Context
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.applySecondaryColor
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.isToday
import com.lorlalin.shared.util.isTomorrow
import org.joda.time.DateTime

internal class RelativeTimeFormatterImpl(private val context: Context) : RelativeTimeFormatter {
	private val resources = context.resources
	
	/**
	 * Created once from the context and reused for every formatTime call.
	 */
	private val dateFormatter = context.getDateFormatter()
	
	override fun formatTime(time: DateTime): CharSequence {
		return when {
			// The label for today is returned as the plain resource string, without
			// applySecondaryColor, unlike the two branches below.
			time.isToday() -> {
				resources.getString(R.string.mgn_checkout_template_today_date_time,
									dateFormatter.formatMonthDayV2(time),
									dateFormatter.formatTimeWithDayPart(time.toLocalTime()))
			}
			time.isTomorrow() -> {
				val age = resources.getString(R.string.mgn_checkout_template_tomorrow_date_time,
											  dateFormatter.formatMonthDayV2(time),
											  dateFormatter.formatTimeWithDayPart(time.toLocalTime()))
				return age.applySecondaryColor(context)
			}
			else -> {
				// A time that matches neither isToday nor isTomorrow uses formatWeekMonthDayV3 in
				// place of formatMonthDayV2 for its date part.
				val notToday = resources.getString(R.string.mgn_checkout_template_date_time,
												   dateFormatter.formatWeekMonthDayV3(time),
												   dateFormatter.formatTimeWithDayPart(time.toLocalTime()))
				return notToday.applySecondaryColor(context)
			}
		}
	}
}
