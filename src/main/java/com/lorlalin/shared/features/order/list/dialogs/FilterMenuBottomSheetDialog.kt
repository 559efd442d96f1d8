/*
 * A bottom sheet dialog in which the user picks a day, an am or pm part and a time from three
 * number pickers, checks menus in a list, and gets the picked time and menus back on OK.
 * onCreateView hands the Filter argument to the view model, then observes view state (menu rows,
 * the all-menus box, labels) and effects: DaysChanges turns lists of times into day holders and
 * fills the pickers, and FilterCompleted notifies the listener and dismisses. The pickers cascade
 * from day to day part to time, each refill resetting the lower pickers to their first entry, and
 * selectedTime reads the three one-based picker values back into dayHoldersList. onAttach must run
 * before any DaysChanges effect, since building day holders uses the date formatter set there.
 */
package com.lorlalin.shared.features.order.list.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.shawnlin.numberpicker.NumberPicker
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Filter
import com.lorlalin.shared.presentation.BaseAnimatedBottomSheetDialogFragment
import com.lorlalin.shared.presentation.widget.SectionTitleView
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.toZone
import com.lorlalin.shared.util.viewModelDelegate
import com.lorlalin.shared.util.visible
import app.logging.Logger
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.MutableDateTime
import org.joda.time.format.DateTimeFormat
import java.util.TimeZone
import kotlinx.coroutines.channels.findListener

/**
 * Keeps the picker contents in dayHoldersList and sends every picker change and the OK click to
 * the view model as FilterInput events.
 */
class FilterMenuBottomSheetDialog : BaseAnimatedBottomSheetDialogFragment() {

    companion object {
        /**
         * Twelve o'clock, the boundary that buildDayHolder uses to split a day's times into am and
         * pm parts.
         */
        private val noonTime = LocalTime.MIDNIGHT.plusHours(12)

        /**
         * The rotation pivots on the view's centre, lasts 200 ms, and fillAfter keeps the final
         * angle so the expand icon stays turned after the animation ends.
         */
        private fun createRotateAnimation(fromDegrees: Float, toDegrees: Float) =
            RotateAnimation(
                fromDegrees,
                toDegrees,
                Animation.RELATIVE_TO_SELF,
                0.5F,
                Animation.RELATIVE_TO_SELF,
                0.5F,
            ).apply {
                duration = 200L
                interpolator = LinearInterpolator()
                fillAfter = true
            }
    }

    override val viewModel: FilterMenuBottomSheetViewModel by viewModelDelegate { FilterMenuViewModelFactory(this) }
    private lateinit var binding: ViewHolder
    /**
     * Assigned only by a DaysChanges effect with at least one day; the picker listeners and
     * selectedTime index into it, so they need that effect to have arrived first.
     */
    private lateinit var dayHoldersList: ArrayList<DayHolder>
    private var menuAdapter: FilterMenuInfoAdapter? = null
    /**
     * Set on every view state; the OK click reads it to decide between showing the error and
     * applying the filter.
     */
    private lateinit var allMenusCheckState: CheckBoxState
    /**
     * The first time of the first part of the first day; when the selection equals it the earliest
     * label is affected.
     */
    private var earliestTime: TimeHolder? = null
    private var timeZone: TimeZone? = null
    /**
     * A zero-based day index; when not null it decides the day picker's value instead of matching
     * the current date.
     */
    private var savedDayIndex: Int? = null
    private var savedTimeIndex: Int? = null
    private var userInteracted: Boolean = false

    private lateinit var dateFormatter: DateFormatter

    /**
     * Moves the instant into the given zone, or the device default when it is null, then asks the
     * chronology for the same date with the hour, minute and second of time and zero millis. A
     * 09:30 instant with noonTime gives 12:00:00.000 of that day in that zone.
     */
    private fun DateTime.atLocalTime(time: LocalTime, zone: TimeZone?): DateTime {
        return DateTime(this, DateTimeZone.forTimeZone(zone ?: TimeZone.getDefault())).let {
            return@let MutableDateTime(it).apply {
                setMillis(
                    chronology.getDateTimeMillis(
                        millis,
                        time.getHourOfDay(),
                        time.getMinuteOfHour(),
                        time.getSecondOfMinute(),
                        0
                    )
                )
            }
        }.toDateTime()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ViewHolder(inflater.inflate(R.layout.dialog_menu_filter, container, false))
        // Without a Filter argument the view is not created and no observers are registered.
        val filter = requireArguments().getParcelable<Filter>("ARG_FILTER") ?: return null
        viewModel.run {
            handleEvent(FilterInput.InitialDataInput(filter))
            viewState.observe(viewLifecycleOwner) { viewState ->
                allMenusCheckState = viewState.checkBoxState
                binding.run {
                    allMenusCheck?.setBackgroundResource(allMenusCheckState.resource)
                    menuAdapter?.submitList(viewState.possibleFilterMenus)
                    allMenusCheck?.setText(viewState.checkAllLabel)
                    btnOk?.text = viewState.okLabel
                    menuSwitcherLabel?.title = viewState.availableAtLabel
                    errorMsg?.contentDescription = viewState.errorLabel
                    icError?.contentDescription = viewState.errorLabel
                }
            }
            effects.observe(viewLifecycleOwner) { effect ->
                when (effect) {
                    is FilterEffect.DaysChanges -> {
                        dialog?.run {
                            // An empty days list leaves the pickers and dayHoldersList as they
                            // were.
                            if (effect.days.isEmpty()) return@observe
                            // The index is ignored; each inner list of times becomes one DayHolder
                            // in the same order.
                            dayHoldersList =
                                effect.days.mapIndexed { _, days ->
                                    buildDayHolder(
                                        days,
                                        effect.timeZone
                                    )
                                }.toCollection(ArrayList())
                            earliestTime = dayHoldersList[0].dayParts[0].times[0]
                            dayHoldersList.let { daysList ->
                                binding.day.setMinValue(1)
                                // The old labels, sized for the previous day count, are cleared
                                // before the range changes.
                                binding.day.displayedValues = null
                                binding.day.maxValue = daysList.size
                                // With no saved index the picker goes to the day matching
                                // effect.currentTime; a match at index 0 and no match (-1) both
                                // give 1, while a match at index 2 gives 3.
                                binding.day.value = (savedDayIndex)?.let {
                                    it + 1
                                } ?: run {
                                    val currentDayIndex = daysList.indexOfFirst {
                                        LocalDate(
                                            it.dateTime
                                        ) == LocalDate(
                                            effect.currentTime
                                        )
                                    }
                                    if (currentDayIndex > 0) {
                                        currentDayIndex + 1
                                    } else {
                                        1
                                    }
                                }
                                // Refills the day-part and time pickers for the selected day,
                                // resetting both to their first entry.
                                setDayPartValues(daysList[binding.day.value - 1].dayParts)
                                // Wrapping is off, so scrolling past the last day does not roll
                                // over to the first.
                                binding.day.setWrapSelectorWheel(false)
                                // Labels count days from the device's LocalDate.now(), not from
                                // effect.currentTime: 0 days gives the now label, 1 the tomorrow
                                // label, and 3 days a medium date in the first locale of the
                                // configuration.
                                binding.day.displayedValues =
                                    daysList.map { date ->
                                        val daysAhead = Days.daysBetween(
                                            LocalDate.now(),
                                            LocalDate(date.dateTime)
                                        )
                                        when (daysAhead.days) {
                                            0 -> getString(R.string.label_now)
                                            1 -> getString(R.string.label_tomorrow)
                                            else -> DateTimeFormat.mediumDate()
                                                .withLocale(requireContext().resources.configuration.locales[0])
                                                .print(date.dateTime)
                                        }
                                    }.toTypedArray()
                            }
                        }
                    }
                    is FilterEffect.FilterCompleted -> {
                        // The screen that opened the dialog takes the filter.
                        findListener(FilterListener::class.java)?.onFilterApplied(effect.dateTime, effect.checkedMenuId)
                        // Dismissed only after the listener has received the time and menu.
                        dialog?.dismiss()
                    }
                    else -> Unit
                }
            }
        }
        with(binding) {
            // A row click only sends the menu to the view model; the new checked state comes back
            // through the view state and submitList.
            menuAdapter = FilterMenuInfoAdapter(
                onItemClick = { menu ->
                    viewModel.handleEvent(FilterInput.ChangeMenuFilterInput(menu))
                }
            )
            checkedMenus.adapter = menuAdapter
            btnOk?.onClick {
                // UNCHECKED also covers an empty menu list, so with no menus OK only shows the
                // error: icon and message visible, a shake animation, and the section title and
                // divider tinted in the error colour.
                if (allMenusCheckState == CheckBoxState.UNCHECKED) {
                    icError?.visible()
                    errorMsg?.visible()
                    errorMsg?.startAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            R.anim.shake
                        )
                    )
                    val color = resources.getColor(
                        R.color.color_error,
                        requireContext().theme
                    )
                    menuSwitcherLabel?.setDividerBackgroundColor(color)
                    menuSwitcherLabel?.setTitleTextColor(color)

                } else viewModel.handleEvent(
                    FilterInput.ApplyFilterInput(toZone(this@FilterMenuBottomSheetDialog.timeZone, selectedTime.dateTime))
                )
            }
            allMenusCheck?.onClick {
                viewModel.handleEvent(FilterInput.SelectAllInput)
            }
            // True only when earliestTime is set and equals the selection; data class equality
            // compares both the DateTime and the label.
            val manageEarliestLabel: () -> Boolean = {
                earliestTime?.let {
                    it == selectedTime
                } ?: run {
                    false
                }
            }
            // Each call passes the earliest check to setVisibilityOr and sends the selection,
            // converted to the dialog's timeZone when it is set, to the view model.
            val timeChanged: () -> Unit = {
                Logger.log("Invoked TimeChanged function")
                earliestLabel?.setVisibilityOr(View.GONE, manageEarliestLabel())
                viewModel.handleEvent(
                    FilterInput.ChangeTimeInput(
                        toZone(
                            this@FilterMenuBottomSheetDialog.timeZone,
                            selectedTime.dateTime
                        )
                    )
                )
            }
            time.setOnValueChangedListener { _, _, _ ->
                timeChanged()
            }
            // A day picked shows its own day parts and times, as a day part picked shows its times.
            day.setOnValueChangedListener { _, _, _ ->
                setDayPartValues(dayHoldersList[day.value - 1].dayParts)
                timeChanged()
            }
            // A part change refills the time picker for that part, which resets the time to its
            // first entry, before timeChanged reads it.
            dayPart.setOnValueChangedListener { _, _, _ ->
                (dayHoldersList)[day.value - 1].let { dayHolder ->
                    setTimeValues(dayHolder.dayParts[dayPart.value - 1].times)
                    timeChanged()
                }
            }
            // On lifting a finger the selection is re-read 300 ms later, so it uses the picker
            // values as they stand then; every other action marks userInteracted. Returning false
            // leaves the event to the picker, so scrolling still works.
            val onTouchListener: (View, MotionEvent) -> Boolean = { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        Logger.log("OnTouch UP Event")
                        // A Handler built without a Looper binds to the current thread's looper,
                        // here the main thread that delivers touch events.
                        Handler().postDelayed({
                            timeChanged()
                        }, 300)
                        // The second argument is true only when the label is currently GONE and
                        // the selection is the earliest time.
                        earliestLabel?.setVisibilityOr(View.GONE, earliestLabel?.visibility == View.GONE && manageEarliestLabel())
                    }
                    else -> {
                        userInteracted = true
                    }
                }
                false
            }
            // The same listener serves all three pickers, so a touch on any of them leads to a
            // delayed timeChanged.
            day.setOnTouchListener(onTouchListener)
            time.setOnTouchListener(onTouchListener)
            dayPart.setOnTouchListener(onTouchListener)
        }

        return binding.rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the dialog or its window is not there yet, no feature is requested.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * Turns the expand icon from 0 to 180 degrees when the sheet is hidden.
     */
    override fun onHidden() {
        binding.run {
            icExpanded?.startAnimation(createRotateAnimation(0F, 180F))
        }
    }

    /**
     * Turns the icon back from 180 to 0 on every change, whatever isFullyExpanded is.
     */
    override fun onFullyExpandedChanged(isFullyExpanded: Boolean) {
        binding.run {
            icExpanded?.startAnimation(createRotateAnimation(180F, 0F))
        }
    }

    override fun onSlideProgress(slideOffset: Float) {
        // Do nothing
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Needs at least one part, since it reads dayParts[0]. Labels are cleared before the range is
     * set, the range becomes 1 to the part count, the first part is selected and its times loaded.
     */
    private fun setDayPartValues(dayParts: List<PartHolder>) {
        val dayPartPicker = binding.dayPart
        dayPartPicker.displayedValues = null
        dayPartPicker.minValue = 1
        dayPartPicker.maxValue = dayParts.size
        val values = dayParts.map { it.label }.toTypedArray()
        dayPartPicker.displayedValues = values
        dayPartPicker.value = 1
        setTimeValues(dayParts[0].times)
    }

    /**
     * Needs at least one time; the range is 1 to the time count, with no wrapping, and the first
     * time is selected.
     */
    private fun setTimeValues(times: List<TimeHolder>) {
        val timeValues = binding.time
        timeValues.displayedValues = null
        timeValues.minValue = 1
        timeValues.maxValue = times.size
        timeValues.wrapSelectorWheel = false
        timeValues.displayedValues = times.map { it.label }.toTypedArray()
        timeValues.value = 1
    }

    /**
     * Times before noon of the first time's day go to an "am" part and the rest to a "pm" part,
     * and an empty part is left out. 10:00, 11:30, 12:00 and 15:00 give am [10:00, 11:30] and pm
     * [12:00, 15:00]; only afternoon times give a single pm part. The holder's dateTime is that
     * noon.
     */
    private fun buildDayHolder(times: List<DateTime>, timeZone: TimeZone?): DayHolder {
        val earliestToday = times[0].atLocalTime(noonTime, timeZone)
        val amTimes = times.filter { it < earliestToday }
            .map { TimeHolder(it, dateFormatter.formatTime(it.toLocalTime())) }
        val pmTimes = times.filter { it >= earliestToday }
            .map { TimeHolder(it, dateFormatter.formatTime(it.toLocalTime())) }
        return DayHolder(
            earliestToday, dayParts = mutableListOf<PartHolder>().apply {
                if (amTimes.isNotEmpty()) {
                    add(PartHolder("am", amTimes))
                }
                if (pmTimes.isNotEmpty()) {
                    add(PartHolder("pm", pmTimes))
                }
            }
        )
    }

    /**
     * Turns the one-based picker values into list indexes: day 2, part 1, time 3 gives
     * dayHoldersList[1].dayParts[0].times[2].
     */
    private val selectedTime: TimeHolder
        get() {
            val selectedDay = dayHoldersList[binding.day.value - 1]
            val selectedDayPart = selectedDay.dayParts[binding.dayPart.value - 1]
            return selectedDayPart.times[binding.time.value - 1]
        }

    /**
     * One picker entry of the day-part picker: its label and the times it holds.
     */
    private data class PartHolder(val label: String, val times: List<TimeHolder>)

    /**
     * One picker entry of the time picker: the instant and the text formatted by dateFormatter.
     */
    private data class TimeHolder(val dateTime: DateTime, val label: String)

    /**
     * One day of the day picker, keyed by noon of that day; label defaults to an empty string.
     */
    private data class DayHolder(
        val dateTime: DateTime,
        var label: String = "",
        val dayParts: List<PartHolder>
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        /**
         * Set here because onAttach comes before onCreateView, so the formatter exists before any
         * DaysChanges effect builds day holders.
         */
        dateFormatter = context.getDateFormatter()
    }

    /**
     * Each view is looked up with findViewById on first access and kept after that.
     */
    private class ViewHolder(val rootView: View) {
        val pickerLayout by lazy {
            rootView.findViewById<ViewGroup>(R.id.pickers_layout)
        }
        val day: NumberPicker by lazy {
            rootView.findViewById<NumberPicker>(R.id.day)
        }
        val time: NumberPicker by lazy {
            rootView.findViewById<NumberPicker>(R.id.time)
        }
        val dayPart: NumberPicker by lazy {
            rootView.findViewById<NumberPicker>(R.id.day_part)
        }
        val btnOk by lazy {
            rootView.findViewById<TextView>(R.id.btn_ok)
        }

        val bottomLayout by lazy {
            rootView.findViewById<View>(R.id.dialog_bottom_layout)
        }

        val icExpanded by lazy {
            rootView.findViewById<View>(R.id.ic_expand)
        }

        val checkedMenus: RecyclerView by lazy {
            rootView.findViewById<RecyclerView>(R.id.menu_filter)
        }

        val allMenusCheck by lazy {
            rootView.findViewById<TextView>(R.id.all_menus_switcher)
        }

        val earliestLabel by lazy {
            rootView.findViewById<TextView>(R.id.earliest_label)
        }

        val icError by lazy {
            rootView.findViewById<View>(R.id.ic_error)
        }

        val errorMsg by lazy {
            rootView.findViewById<View>(R.id.error_msg)
        }


        val menuSwitcherLabel by lazy {
            rootView.findViewById<SectionTitleView>(R.id.menu_switcher_label)
        }

    }

    /**
     * Tri-state "all menus" box. UNCHECKED is the only state that blocks applying the filter.
     */
    // The view state as the dialog reads it: the rows, the all-menus box and the labels.
    private val ViewState.checkBoxState: CheckBoxState
        get() = when {
            // An empty list fails the first branch and matches none, so it gives UNCHECKED; three
            // menus with two checked give INDETERMINATED.
            checkedMenus.isNotEmpty() && checkedMenus.all { it.isChecked } -> CheckBoxState.CHECKED
            checkedMenus.none { it.isChecked } -> CheckBoxState.UNCHECKED
            else -> CheckBoxState.INDETERMINATED
        }
    private val ViewState.possibleFilterMenus: List<CheckedMenu> get() = checkedMenus
    private val ViewState.checkAllLabel: String get() = getString(R.string.mgn_menu_filter_all_menus)
    private val ViewState.okLabel: String get() = getString(R.string.mgn_menu_filter_ok)
    private val ViewState.availableAtLabel: String get() = getString(R.string.mgn_menu_filter_available_at)
    private val ViewState.errorLabel: String get() = getString(R.string.mgn_menu_filter_error)

    /**
     * Each state carries the drawable used as the all-menus box background.
     */
    private enum class CheckBoxState(val resource: Int) {
        CHECKED(R.drawable.btn_indeterminated_checkbox_checked),
        UNCHECKED(R.drawable.btn_indeterminated_checkbox_unchecked),
        INDETERMINATED(R.drawable.btn_indeterminated_checkbox_indeterminated)
    }
}

/**
 * With a null zone the time is returned as given; otherwise it is converted through the DateTime
 * toZone extension.
 */
private fun toZone(timeZone: TimeZone?, dateTime: DateTime): DateTime = timeZone?.let { dateTime.toZone(it) } ?: dateTime
/**
 * The section title text, read and written through the view's text property.
 */
private var SectionTitleView.title: CharSequence?
    get() = text
    set(value) { text = value }
/**
 * Sets the divider colour; used to tint the menu section on the error.
 */
private fun SectionTitleView.setDividerBackgroundColor(color: Int) { dividerBackgroundColor = color }
private fun SectionTitleView.setTitleTextColor(color: Int) { titleTextColor = color }
