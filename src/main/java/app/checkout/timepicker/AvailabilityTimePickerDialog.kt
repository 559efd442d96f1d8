/*
 * Adapts the shared order time picker so that plain dates and the today and tomorrow labels all
 * use the week, month and day format.
 */
package app.checkout.timepicker

import android.annotation.SuppressLint
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.SharedOrderTimePickerDialog
import org.joda.time.DateTime

class AvailabilityTimePickerDialog : SharedOrderTimePickerDialog() {

    override fun formatDate(time: DateTime) = dateFormatter.formatWeekMonthDayV2(time)

    @SuppressLint("StringFormatInvalid")
    override fun formatTodayLabel(time: DateTime): String {
        // The formatted date is the only format argument passed to the today string resource, and
        // the tomorrow label below follows the same pattern.
        return getString(R.string.mgn_format_today_availability_date, dateFormatter.formatWeekMonthDayV2(time))
    }

    @SuppressLint("StringFormatInvalid")
    override fun formatTomorrowLabel(time: DateTime): String {
        return getString(R.string.mgn_format_tomorrow_availability_date, dateFormatter.formatWeekMonthDayV2(time))
    }
}
