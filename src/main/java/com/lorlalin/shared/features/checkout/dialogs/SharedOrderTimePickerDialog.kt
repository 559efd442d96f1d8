/*
 * Shows a dialog where the user picks an order time from three linked wheels: day, am/pm part and
 * 15-minute slot. onCreateView reads the availability windows and the restaurant time zone from
 * the arguments, expands each window into slot times, groups them by calendar day in that zone and
 * turns each day into a DayHolder via buildDayHolder. The wheels are 1-based indices into
 * dayHolders, its dayParts and their times; changing an upper wheel rebuilds the wheels below it
 * and resets them to their first entry. OK converts the chosen slot into the restaurant zone,
 * hands it to a listener and dismisses.
 */
package com.lorlalin.shared.features.checkout.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.shawnlin.numberpicker.NumberPicker
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.OrderItemAvailability
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.isSameDay
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.toZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import java.util.LinkedHashMap
import java.util.TimeZone
import java.util.TreeMap

open class SharedOrderTimePickerDialog : BaseDialogFragment(), OrderTimePickerContract {

    private val helper = TimeSlotHelper()

    /**
     * Read once when the instance is constructed; onResume applies it as the dialog width.
     */
    private val screenWidth = Resources.getSystem().displayMetrics.widthPixels
    private lateinit var binding: ViewHolder
    /**
     * Filled in onCreateView; every wheel listener and the OK handler index into it with wheel
     * value minus one.
     */
    private lateinit var dayHolders: ArrayList<DayHolder>
    /**
     * Kept so the OK handler can convert the chosen slot back into the restaurant zone.
     */
    private var timeZone: TimeZone? = null

    override fun show(manager: FragmentManager) {
        val fragTag = "DialogOrderTimePicker TAG"
        super.show(manager, fragTag)
    }

    override val viewModel: BaseViewModel<*, *, *>? = null

    /**
     * Clearing displayedValues before changing the range keeps the previous, possibly shorter,
     * label array from being applied to the new range.
     */
    private fun updateDayPartPicker(partHolders: List<PartHolder>) = with(binding.dayPartPicker) {
        displayedValues = null
        minValue = 1
        maxValue = partHolders.size
        displayedValues = partHolders.map { it.label }.toTypedArray()
        value = 1
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must be set here, before onCreateView builds the time and day labels that use it.
        dateFormatter = context.getDateFormatter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // Requested on the window before any content is set, so the dialog shows no title bar.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_order_time, container, false).apply {
        binding = ViewHolder(this)

        val arg = "ARG_AVAILABILITIES_LIST"
        val list = requireArguments().getParcelableArrayList<OrderItemAvailability>(arg).orEmpty()
        // With nothing to show, the dialog closes early and the zone argument is never read; the
        // inflated view is still returned.
        if (list.isEmpty()) {
            showToast("No available times")
            dismiss()
            return@apply
        }

        // Required argument; a missing value makes this cast throw.
        val zone = requireArguments().getSerializable("ARG_RESTAURANT_TIME_ZONE") as TimeZone
        timeZone = zone

        dayHolders = ArrayList()
        // Collects the slots of all windows, then sorts them ascending, so later grouping sees
        // each day's times in order.
        val availDateTimes = arrayListOf<DateTime>().also {
            list.asSequence().forEach { availability ->
                val date = availability.date
                // Both ends take the availability's date with the given local time, set in the
                // restaurant zone.
                val startTime = date.combineDateTime(availability.startTime, zone)
                val endTime = date.combineDateTime(availability.endTime, zone)

                // step 1: add all date-times by 15 minutes from start to end time
                val interval = 15
                val minutesPastIntervalStart = startTime.minuteOfHour
                // Steps to the next quarter hour. Start 10:07 gives 15 - 7 = 8, so 10:15; start
                // 10:40 gives 15 - 40 % 15 = 5, so 10:45; a start on the hour needs no adjustment.
                val initialInterval = if (minutesPastIntervalStart == 0) {
                    0
                } else if (interval > minutesPastIntervalStart) {
                    interval - minutesPastIntervalStart
                } else {
                    interval - minutesPastIntervalStart % interval
                }
                val dateTimes = arrayListOf<DateTime>()
                var firstTime = startTime
                dateTimes.add(firstTime)
                // Example: 10:07 to 10:50 yields 10:07, 10:15, 10:30, 10:45, then 11:00 is clamped
                // to 10:50. An end equal to the start yields that single time.
                while (firstTime < endTime) {
                    firstTime = firstTime
                        .plusMinutes(
                            if (dateTimes.size == 1 && initialInterval > 0)
                                initialInterval
                            else
                                interval
                        )
                    if (firstTime > endTime)
                        firstTime = endTime // we want _AT LEAST_ whole time range, even if 15 min interval goes over time.
                    dateTimes.add(firstTime)
                }

                // step 2: add to list
                it.addAll(dateTimes)
            }
        }.sorted()

        // step 3: separate into sections by date
        val map = LinkedHashMap<DateTime, ArrayList<DateTime>>()
        for (key in availDateTimes) {
            // Every slot of one calendar day in the zone maps to the same noon key.
            val noonDateTime = key.combineDateTime(noonTime, zone)
            val list2 = map[noonDateTime] ?: ArrayList<DateTime>().also { map[noonDateTime] = it }
            list2.add(key)
        }

        // The TreeMap orders the days by their noon keys, earliest first.
        val lhm = TreeMap(map)
        // Today and tomorrow are taken in the restaurant zone, not the device zone.
        val today = DateTime(DateTimeZone.forTimeZone(zone))
        val tomorrow = today.plusDays(1)

        lhm.entries.forEach {
            val datetime = it.key
            when {
                // Today and tomorrow get dedicated string-resource labels; any other day is
                // labelled by formatDate.
                isSameDay(datetime, today) ->
                    dayHolders.add(
                        it.value.let { dateTimes ->
                            val noon = today.combineDateTime(noonTime, zone)
                            this@SharedOrderTimePickerDialog.buildDayHolder(dateTimes, zone)
                                .apply { label = formatTodayLabel(noon) }
                        }
                    )
                isSameDay(datetime, tomorrow) ->
                    dayHolders.add(
                        it.value.let { dateTimes ->
                            val noon = tomorrow.combineDateTime(noonTime, zone)
                            this@SharedOrderTimePickerDialog.buildDayHolder(dateTimes, zone)
                                .apply { label = formatTomorrowLabel(noon) }
                        }
                    )
                else ->
                    dayHolders.add(
                        it.value.let { dateTimes ->
                            val noon = dateTimes[0].combineDateTime(noonTime, zone)
                            // The label's noon is derived from the day's first slot, which carries
                            // the same calendar day as the key.
                            this@SharedOrderTimePickerDialog.buildDayHolder(dateTimes, zone = zone)
                                .apply { label = formatDate(noon) }
                        }
                    )
            }
        }

        if (dayHolders.isNotEmpty()) {
            binding.dayPicker.apply {
                dayHolders.let { days ->
                    minValue = 1
                    maxValue = days.size
                    wrapSelectorWheel = false
                    displayedValues = days.map { it.label }.toTypedArray()
                }
            }
            // Starts on the first day, its first part and, through updateTimePicker, the first
            // time.
            updateDayPartPicker(dayHolders[0].dayParts)
            updateTimePicker(dayHolders[0].dayParts[0].times)
        } else {
            showToast("No available times")
            dismiss()
        }
        // A new day resets the part wheel and shows the first part's times.
        binding.dayPicker.setOnValueChangedListener { _, _, dayIndex ->
            updateDayPartPicker(dayHolders[dayIndex - 1].dayParts)
            updateTimePicker(dayHolders[dayIndex - 1].dayParts[0].times)
        }
        // The part index is combined with the current day wheel to find the times to show.
        binding.dayPartPicker.setOnValueChangedListener { _, _, partIndex ->
            binding.dayPicker.value
                .let { dayIndex -> dayHolders[dayIndex - 1].dayParts[partIndex - 1] }
                .let { partHolder -> updateTimePicker(partHolder.times) }
        }
        binding.closeButton.setOnClickAction { dismiss() }
        // Walks day, part and time wheels, each value minus one, down to the chosen TimeHolder.
        binding.okButton.setOnClickAction {
            dayHolders[binding.dayPicker.value - 1]
                .dayParts[binding.dayPartPicker.value - 1]
                .times[binding.timePicker.value - 1]
                .dateTime
                .let { it.toZone(timeZone!!) }
                .also { selectedDateTime ->
                    if (parentFragment is OrderTimePickerContract.OnTimeSelectedListener)
                        (parentFragment as? OrderTimePickerContract.OnTimeSelectedListener)
                            ?.onTimeSelected(selectedDateTime)
                    else
                        kotlinx.coroutines.channels.AppHelpers.findListener(
                            this@SharedOrderTimePickerDialog,
                            OrderTimePickerContract.OnTimeSelectedListener::class.java
                        )?.onTimeSelected(selectedDateTime)
                }
            // Runs whether or not a listener was found.
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()

        // stretch the dialog to the full screen width
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            // Only the width is overridden; height and other attributes stay as the window had
            // them.
            params.width = screenWidth
            window.attributes = params
        }
    }

    /**
     * Same reset pattern as updateDayPartPicker, plus non-wrapping so the list stops at its first
     * and last slot.
     */
    private fun updateTimePicker(times: List<TimeHolder>) = with(binding.timePicker) {
        displayedValues = null
        minValue = 1
        maxValue = times.size
        wrapSelectorWheel = false
        displayedValues = times.map { it.label }.toTypedArray()
        value = 1
    }

    /**
     * Assigned in onAttach; open formatters and buildDayHolder rely on it being set.
     */
    protected lateinit var dateFormatter: DateFormatter

    /**
     * Open so subclasses can change day labels; used for days other than today and tomorrow.
     */
    open fun formatDate(dateTime: DateTime): String {
        return dateFormatter.formatWeekMonthDay(dateTime)
    }

    @SuppressLint("StringFormatInvalid")
    open fun formatTodayLabel(dateTime: DateTime): String {
        val formatMonthDay = dateFormatter.formatMonthDay(dateTime)
        val resId = R.string.mgn_format_today_availability_date
        // The string resource receives the formatted month-day as its single argument.
        return getString(resId, formatMonthDay)
    }

    @SuppressLint("StringFormatInvalid")
    open fun formatTomorrowLabel(dateTime: DateTime): String {
        val formatMonthDay = dateFormatter.formatMonthDay(dateTime)
        val resId = R.string.mgn_format_tomorrow_availability_date
        return getString(resId, formatMonthDay)
    }

    /**
     * Splits one day's slots at noon into an "am" part (strictly before noon) and a "pm" part
     * (noon and after). An empty half is not added, so a day has one or two parts, and dateTimes
     * must be non-empty for the first-element lookup.
     */
    private fun buildDayHolder(dateTimes: List<DateTime>, zone: TimeZone): DayHolder {
        val sortedDateTimes = dateTimes
        val firstDate = dateTimes[0]
        val noonDateTime = firstDate.combineDateTime(noonTime, zone)
        return DayHolder(
            dateTime = noonDateTime,
            dayParts = arrayListOf<PartHolder>().also {
                sortedDateTimes
                    .filter {
                        // Noon itself counts as pm, since 12:00 is not before noonDateTime.
                        it.isBefore(noonDateTime)
                    }.map {
                        TimeHolder(it, dateFormatter.formatTime(it.toLocalTime()))
                    }.let { holderList ->
                        if (holderList.isNotEmpty()) {
                            it.add(PartHolder("am", holderList))
                        }

                    }
                sortedDateTimes
                    .filterNot {
                        it.isBefore(noonDateTime)
                    }.map {
                        TimeHolder(it, dateFormatter.formatTime(it.toLocalTime()))
                    }.let { holderList ->
                        if (holderList.isNotEmpty()) {
                            it.add(PartHolder("pm", holderList))
                        }
                    }
            }
        )
    }

    // Same instant moved into the given zone, with the time of day replaced by the given local time.
    private fun DateTime.combineDateTime(localTime: LocalTime, zone: TimeZone): DateTime =
        DateTime(this).toMutableDateTime(DateTimeZone.forTimeZone(zone)).apply {
            // Seconds come from the local time and milliseconds are zeroed, so equal days yield
            // equal keys.
            setTime(localTime.hourOfDay, localTime.minuteOfHour, localTime.secondOfMinute, 0)
        }.toDateTime()

    /**
     * One selectable slot: the instant and its formatted time label.
     */
    data class TimeHolder(val dateTime: DateTime, val label: String)

    /**
     * An "am" or "pm" group with its slots in ascending order.
     */
    data class PartHolder(val label: String, val times: List<TimeHolder>)

    /**
     * label is a var because onCreateView sets it after buildDayHolder returns.
     */
    data class DayHolder(
        val dateTime: DateTime,
        var label: String = "",
        val dayParts: List<PartHolder>
    )

    companion object {
        // 12:00:00, used both as the day-grouping key and as the am/pm boundary.
        private val noonTime: LocalTime = LocalTime.MIDNIGHT.plusHours(12)
    }

    // Lazily looks up the dialog's views.
    class ViewHolder(private val root: View) {
        val dayPicker: NumberPicker by lazy { root.findViewById<NumberPicker>(R.id.day) }
        val timePicker: NumberPicker by lazy { root.findViewById<NumberPicker>(com.lorlalin.orderon.R.id.time) }
        val dayPartPicker: NumberPicker by lazy { root.findViewById<NumberPicker>(R.id.day_part) }

        val closeButton: TextView by lazy { root.findViewById<TextView>(R.id.btn_close) }
        val okButton: TextView by lazy { root.findViewById<TextView>(R.id.btn_ok) }
    }

}
