/*
 * Formats a scheduled DateTime as receipt text using Android string templates; each case fills its
 * template with the month-day and the time with day part.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.content.Context
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.applySecondaryColor
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.isToday
import com.lorlalin.shared.util.isTomorrow
import org.joda.time.DateTime

class ResourceDateFormatter(private val context: Context) : ReceiptDateFormatter {
    /**
     * Resources and the date formatter are read once, when the object is built, and reused on
     * every call.
     */
    private val resources = context.resources
    private val dateFormatter = context.getDateFormatter()


    override fun formatDateTime(scheduled: DateTime): CharSequence {
        // Today is checked first, so a time that is today never reaches the tomorrow branch.
        return if (scheduled.isToday()) {
            resources.getString(
                R.string.mgn_checkout_template_today_date_time,
                dateFormatter.formatMonthDayV2(scheduled),
                dateFormatter.formatTimeWithDayPart(scheduled.toLocalTime())
            )
        } else if (scheduled.isTomorrow()) {
            // For example, a time scheduled for tomorrow fills the tomorrow template with its
            // month-day and time, then only this case gets the context's secondary color.
            resources.getString(
                R.string.mgn_checkout_template_tomorrow_date_time,
                dateFormatter.formatMonthDayV2(scheduled),
                dateFormatter.formatTimeWithDayPart(scheduled.toLocalTime())
            ).applySecondaryColor(context)
        } else {
            // Any other date, past or future, uses the general template without extra styling.
            resources.getString(
                R.string.mgn_checkout_template_date_time,
                dateFormatter.formatMonthDayV2(scheduled),
                dateFormatter.formatTimeWithDayPart(scheduled.toLocalTime())
            )
        }
    }

}
