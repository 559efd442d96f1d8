/*
 * Shows a dialog for choosing one of the next daysCount days after a given time, split into a day
 * wheel and a month wheel. Opening the view builds ordered (day of month, month index) pairs and
 * fills both wheels from them. Each wheel's listener then re-filters the other wheel to values
 * that form a listed date. OK reports the chosen pair's position among those pairs to a parent
 * fragment implementing OnDaysSelectedListener.
 */
package com.lorlalin.shared.features.giftcard.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.shawnlin.numberpicker.NumberPicker
import com.lorlalin.orderon.R
import androidx.viewbinding.ViewBindings
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.orderon.databinding.DialogRangePickerBinding
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date

/**
 * the picker for the gift sending date: allows choosing a date in a range defined by how many days are available
 */
class RangeDatePicker : DialogFragment() {

    private lateinit var binding: DialogRangePickerBinding
    private val monthNames = DateFormatSymbols().months

    init {
        Calendar.getInstance()
    }

    /**
     * mutableSetOf keeps insertion order, so a pair's index is its offset in days from the start;
     * for ranges under a year no pair repeats.
     */
    private val dayMonthPairs = mutableSetOf<Pair<Int, Int>>() // internal actual values: the range of dates from now and on by daysCount days & the allowed months indexes

    /**
     * Month indexes shown on the month wheel; wheel value v maps to entry v - 1.
     */
    private var monthIndexes = arrayListOf<Int>() // view values
    private var daysCount = 1

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // Done in onCreateDialog because a window feature must be requested before content is
            // set.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_range_picker, null, false)

        // every child view of the layout is required; the first missing one fails the binding
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val btnClose = ViewBindings.findChildViewById(view, R.id.btn_close) as Button?
            ?: throw missingView(R.id.btn_close)
        val btnOk = ViewBindings.findChildViewById(view, R.id.btn_ok) as Button?
            ?: throw missingView(R.id.btn_ok)
        val day = ViewBindings.findChildViewById(view, R.id.day) as NumberPicker?
            ?: throw missingView(R.id.day)
        val month = ViewBindings.findChildViewById(view, R.id.month) as NumberPicker?
            ?: throw missingView(R.id.month)
        ViewBindings.findChildViewById(view, R.id.pickers_layout) as LinearLayout?
            ?: throw missingView(R.id.pickers_layout)
        ViewBindings.findChildViewById(view, R.id.separator) as View?
            ?: throw missingView(R.id.separator)
        val tvDaysCount = ViewBindings.findChildViewById(view, R.id.tv_days_count) as TextView?
            ?: throw missingView(R.id.tv_days_count)
        ViewBindings.findChildViewById(view, R.id.tv_description) as TextView?
            ?: throw missingView(R.id.tv_description)

        binding = DialogRangePickerBinding(view as RelativeLayout, btnClose, btnOk, day, month, tvDaysCount)

        // Missing arguments or a missing key give 1, a single date.
        daysCount = arguments?.getInt("DAYS_COUNT ", 1) ?: 1

        // Null only when there are no arguments at all, which leaves the pair set empty.
        val currentTimeMillis = arguments?.getLong("CURRENT_TIME_MILLIS", Date().time)

        val calendar = Calendar.getInstance()

        dayMonthPairs.clear()
        if (currentTimeMillis != null) {
            calendar.timeInMillis = currentTimeMillis
            // Date.month is 0-based, matching the index into monthNames.
            dayMonthPairs.add(calendar.get(Calendar.DAY_OF_MONTH) to calendar.time.month) // first date
            // Starting on 30 Jan with daysCount 4 adds (30,0), (31,0), (1,1), (2,1), as
            // Calendar.add rolls into the next month.
            for (i in 1 until daysCount) { // we want each date and months associated with it
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                dayMonthPairs.add(calendar.get(Calendar.DAY_OF_MONTH) to calendar.time.month)
            }
        }

        val dayPicker = binding.day
        dayPicker.minValue = 1
        dayPicker.maxValue = dayMonthPairs.size

        dayPicker.displayedValues = dayMonthPairs.map { it.first.toString() }.toTypedArray()

        // distinct keeps first-seen order, so the example above shows January, then February.
        monthIndexes = dayMonthPairs
            .map { it.second }
            .distinct()
            .toMutableList() as ArrayList<Int>

        val picker = binding.month
        picker.minValue = 1
        picker.maxValue = monthIndexes.size
        picker.displayedValues = monthIndexes.map { monthNames[it] }.toTypedArray()

        // In the example, choosing February (wheel value 2) narrows the day wheel to 1 and 2.
        picker.setOnValueChangedListener { _, _, month ->
            // getting the correct days according to the current month
            val currentMonth = monthIndexes[month - 1] // minimum is 1 so need to reduce

            val days: List<Int> = dayMonthPairs
                .filter { (_, month) -> month == currentMonth }
                .map { (day, _) -> day }

            dayPicker.minValue = 1
            dayPicker.maxValue = days.size
            dayPicker.displayedValues = days
                .map { it.toString() }
                .toTypedArray()
        }

        // The wheel value is only a position, so the day is read back from its displayed text.
        // Choosing 31 leaves January alone, and monthIndexes is replaced so later lookups match
        // the new month list.
        dayPicker.setOnValueChangedListener { p, old, new ->
            // getting the correct months according to the current day
            val currentDay = p.displayedValues[new - 1].toInt()

            val months: List<Int> = dayMonthPairs
                .filter { (d, _) -> d == currentDay }
                .map { (_, month) -> month }

            monthIndexes = ArrayList(months) // changing the values of the months

            picker.minValue = 1
            picker.maxValue = months.size
            picker.displayedValues = months
                .map { moth -> monthNames[moth] }
                .toTypedArray()
        }

        binding.tvDaysCount.text = getString(
            R.string.mgn_send_gift_template_first_n_dates_available, daysCount
        )

        binding.btnClose.setOnClickAction {
            dismiss()
        }
        // Rebuilds the pair from the shown day and the month at the month wheel's position, then
        // sends its index, which is the day offset; in the example, 1 February sends 2. Only a
        // parent fragment implementing the listener is told.
        binding.btnOk.setOnClickAction {
            dismiss()

            (parentFragment as? OnDaysSelectedListener)?.onDaysSelected(
                dayMonthPairs.indexOf(dayPicker.displayedValues[dayPicker.value - 1].toInt() to monthIndexes[binding.month.value - 1]))
        }

        return binding.root
    }

    interface OnDaysSelectedListener {
        /**
         * Receives the zero-based day offset from the start time.
         */
        fun onDaysSelected(daysFromGivenDateTillNow: Int)
    }

    companion object {
        const val DEFAULT_VALUE = 0;
    }
}
