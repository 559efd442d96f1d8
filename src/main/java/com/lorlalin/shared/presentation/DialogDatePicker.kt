/*
 * Shows a dialog with day and month wheels and an optional year wheel, then hands the chosen date
 * to a listener. onCreateView reads a preset day, month and year and a year-required flag from the
 * arguments. It sets each picker's range and wires a month-change handler that resizes the day
 * range. On OK the dialog dismisses and sends month, day and year to the parent fragment if it
 * implements DatePickListener, else to the listener field; the year is sent only when it is
 * required.
 */
package com.lorlalin.shared.presentation

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.shawnlin.numberpicker.NumberPicker
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.gone
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.show
import java.text.DateFormatSymbols
import java.util.Calendar
import org.joda.time.DateTime

class DialogDatePicker : DialogFragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Used only when the parent fragment is not a DatePickListener.
     */
    var listener: DatePickListener? = null
    private lateinit var binding: ViewHolder
    private var yearRequired: Boolean = false

    private val months = DateFormatSymbols().months
    /**
     * Holds 151 labels, from 150 years ago through the current year, matching the year picker's
     * min and max so that each value lines up with its label.
     */
    private val years by lazy {
        val currentYear = DateTime().year
        val initialYearOfBirth = currentYear - 150

        val years = mutableListOf<String>()
        for (i in initialYearOfBirth..currentYear) {
            years.add(i.toString())
        }

        years.toTypedArray()
    }
    private val calendar: Calendar = Calendar.getInstance()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // remove the default title
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_date_picker, container, false)
        binding = ViewHolder(view)

        // Day and month default to 1, and a missing or 0 year becomes null. With no arguments at
        // all, every value is null and the year stays hidden.
        val day = arguments?.getInt("DialogDatePicker.KEY_DAY", 1)
        val month = arguments?.getInt("DialogDatePicker.KEY_MONTH", 1)
        val year = arguments?.getInt("DialogDatePicker.KEY_YEAR")?.takeIf { it != 0 }
        this@DialogDatePicker.yearRequired = arguments?.getBoolean("DialogDatePicker.KEY_IS_YEAR_REQUIRED", false) ?: false

        binding.day.apply {
            minValue = 1
            // A preset month limits the days as a month change does below; its year, else the
            // leap year 2000, keeps a preset 29 February.
            maxValue = month?.takeIf { it in 1..12 }
                ?.let { DateTime().withYear(year ?: 2000).withMonthOfYear(it).dayOfMonth().maximumValue } ?: 31
            day?.let { this.value = it }
        }

        binding.month.apply {
            minValue = 1
            maxValue = 12
            displayedValues = months
            month?.let { this.value = it }
        }

        // The bounds are recomputed here the same way as for years; with no preset year, the wheel
        // starts at 2000.
        if (yearRequired) {
            binding.year?.apply {
                show()
                binding.yearSeparator?.show()
                val currentYear = DateTime().year
                val initialYearOfBirth = currentYear - 150

                minValue = initialYearOfBirth
                maxValue = currentYear
                displayedValues = years
                this.value = year ?: 2000
            }
        } else {
            binding.year?.gone()
            binding.yearSeparator?.gone()
        }

        // Prevents selecting incorrect dates such as February 30th or alike
        binding.month.setOnValueChangedListener { _, _, newValue ->
            val month = newValue.takeIf { it in 1..12 } ?: 1
            // Month length is taken in the current year's calendar; for example, switching to 4
            // limits the days to 30, and switching to 2 gives 28 or 29.
            val days = DateTime().withMonthOfYear(month).dayOfMonth().maximumValue

            binding.day.apply {
                // Labels are cleared so the day wheel shows plain numbers for its new range.
                displayedValues = null
                maxValue = days
                minValue = 1
            }
        }

        binding.year?.setOnValueChangedListener { picker, oldVal, newVal -> }

        binding.btnClose?.onClick { dismiss() }

        binding.btnOk?.onClick {
            dismiss()
            val selectedDay = binding.day.value
            val selectedMonth = binding.month.value
            // Null unless the year is required, even though the year wheel holds a value.
            val selectedYear: Int? = binding.year?.value.takeIf { yearRequired }

            // A parent fragment implementing DatePickListener takes precedence over the listener
            // field.
            if (parentFragment is DatePickListener) {
                (parentFragment as? DatePickListener)?.onDateSelected(selectedMonth, selectedDay, selectedYear)
            } else {
                listener?.onDateSelected(selectedMonth, selectedDay, selectedYear)
            }
        }

        return binding.root
    }

    /**
     * Views are looked up lazily on first access. Day and month are typed non-null, while year,
     * separator and buttons are used with ?., so a layout without them skips those steps.
     */
    class ViewHolder(val root: View) {
        val day: NumberPicker by lazy { root.findViewById<NumberPicker>(R.id.day) }
        val year by lazy { root.findViewById<NumberPicker>(R.id.year_picker) }
        val yearSeparator by lazy { root.findViewById<View>(R.id.separator_year) }
        val month: NumberPicker by lazy { root.findViewById<NumberPicker>(R.id.month) }
        val btnClose by lazy { root.findViewById<View>(R.id.btn_close) }
        val btnOk by lazy { root.findViewById<View>(R.id.btn_ok) }
    }

    interface DatePickListener {
        fun onDateSelected(month: Int, day: Int, year: Int?)
    }
}
