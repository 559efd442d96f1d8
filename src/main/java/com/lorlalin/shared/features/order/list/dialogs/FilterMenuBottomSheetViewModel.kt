/*
 * Runs the order-list menu filter sheet: the initial filter input loads each checked menu's
 * schedules, builds one availability helper per menu id, and gathers a week of orderable times for
 * the day pickers. handleEvent wraps each input as a Result2.Success. toViewState folds each
 * result into a copy of the current state, and toEffect turns the applied filter and the initial
 * data into effects. The initial input must finish first, because it sets initData and
 * availabilityHelpers, and the later time changes and state defaults read them. Menu rows are
 * rebuilt from the filter for a given time, kept only when they match the reference schedule day,
 * and sorted by the rearranged availability order.
 */
package com.lorlalin.shared.features.order.list.dialogs

import androidx.lifecycle.viewModelScope
import app.api2.Result2
import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import com.lorlalin.shared.data.ui.AvailabilitySchedule
import com.lorlalin.shared.data.ui.Filter
import com.lorlalin.shared.data.ui.LocationHoursUtil
import com.lorlalin.shared.data.ui.MenuFilterComparator
import com.lorlalin.shared.data.ui.MenuFilterWrapper
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.DateFormatter
import kotlinx.coroutines.channels.AppHelpers
import kotlinx.coroutines.launch
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.Interval

class FilterMenuBottomSheetViewModel(
    val repository: GetRangeAvailabilityUseCase,
    val interactor: FormAvailabilityListUseCase,
    private val formatter: DateFormatter
) : BaseViewModel<FilterInput, ViewState, FilterEffect>() {
    /**
     * Set only by the initial filter input; reading it earlier throws, as lateinit does.
     */
    lateinit var initData: Filter

    /**
     * Keyed by menu id in the filter's checked-menu order, since associate and mapValues keep
     * insertion order; set before the initial result is applied.
     */
    private lateinit var availabilityHelpers: Map<Int, AvailabilityHelper>

    val currentState: ViewState
        get() = viewState.value ?: ViewState(
            DateTime(),
            emptyList(),
            initData.location.getLocationTimeZone() ?: TimeZone.getDefault(),
            emptyList(),
            0
        )

    /**
     * ApplyFilterResult becomes a one-shot effect, and the initial data the pickers' days; other
     * results change state only.
     */
    override fun toEffect(result: Result2<*>): FilterEffect? {
        return when (result) {
            is Result2.Success -> {
                // groupBy keeps first-seen order, so times Mon 10:00, Mon 10:15, Tue 09:00 give
                // [[Mon 10:00, Mon 10:15], [Tue 09:00]].
                when (result.data) {
                    is ApplyFilterResult -> FilterEffect.ApplyFilterEffect(result.data.dateTime, result.data.checkedMenuIds)
                    is InitialDataResult -> FilterEffect.DaysChanges(
                        result.data.menusAvailabilities.groupBy { it.toLocalDate() }.values.toList(),
                        result.data.filter.location.getLocationTimeZone(),
                        result.data.filter.selectedDate
                    )
                    else -> null
                }
            }
            else -> null
        }
    }

    // The filter's menus by id with their own schedules; the helpers built from them cover any week.
    private fun GetRangeAvailabilityUseCase.getAvailabilities(filters: List<Filter>, interval: Interval) =
        MenuAvailabilities(filters.flatMap { it.checkedMenus }.associate { it.menu.id to it.menu.availabilitySchedules })

    // A menu's helper: its schedules within the location's hours and holidays (the zone is given per call).
    private fun AvailabilityHelper(menuId: Int, menuSchedules: List<AvailabilitySchedule>, timeZone: TimeZone?) =
        AvailabilityHelper.createMenuAvailability(menuSchedules, initData.location.availabilitySchedules, initData.location.holidays)

    // The times the menu can be ordered from the filter's time on, a week long, on the location's time grid.
    private suspend fun AvailabilityHelper.getAvailabilityDates(): List<DateTime> =
        (interactor(FormAvailabilityListRequest(initData, null, mapOf(0 to this), initData.orderType)) as? Result2.Success)
            ?.data?.availabilityRanges ?: emptyList()

    /**
     * Starts from the current state, so a non-success result returns it unchanged, and any success
     * data not matched below throws.
     */
    override fun toViewState(result: Result2<*>): ViewState {
        var viewState = currentState
        when (result) {
            is Result2.Success -> {
                when (result.data) {
                    is InitialDataResult -> {
                        val date = result.data.filter.selectedDate
                        val availabilities = result.data.menusAvailabilities
                        // Reads availabilityHelpers, which handleEvent assigns before this result
                        // is applied.
                        val checkedMenus = buildCheckedMenus(date, result.data.filter)
                        // When the location gives no step for the order type, 15 minutes is used;
                        // the state default before any load is 0.
                        val timeIncrement = result.data.filter.location.getTimeIncrement(result.data.filter.orderType)
                        viewState = viewState.copy(
                            date = date,
                            menusAvailabilities = availabilities,
                            checkedMenus = checkedMenus,
                            timeIncrement = timeIncrement ?: 15
                        )
                    }
                    is ChangedTimeResult -> {
                        // Rows come from initData again; rows already shown keep their current
                        // checked flags.
                        val currentFlags = viewState.checkedMenus.associate { it.id to it.isChecked }
                        val checkedMenuList = buildCheckedMenus(result.data.dateTime, initData)
                            .map { menu -> currentFlags[menu.id]?.let { menu.copy(isChecked = it) } ?: menu }
                        viewState = viewState.copy(checkedMenus = checkedMenuList)
                    }
                    is ChangeMenuFilterResult -> {
                        // The row with the same id is replaced whole by the incoming menu; if no
                        // id matches, the list is unchanged.
                        val modifiedMenuList = viewState.checkedMenus.map { menu ->
                            if (menu.id == result.data.menu.id) result.data.menu else menu
                        }
                        viewState = viewState.copy(checkedMenus = modifiedMenuList)
                    }
                    is SelectAllResult->{
                        // Only checks rows; no result in this class unchecks them all.
                        val modifiedMenuList = viewState.checkedMenus.map { menu ->
                            menu.copy(isChecked = true)
                        }
                        viewState = viewState.copy(checkedMenus = modifiedMenuList)
                    }
                    else -> {
                        throw IllegalArgumentException("Success is not handled for data = ${result.data}")
                    }
                }
            }
            else -> Unit
        }
        return viewState
    }

    override fun handleEvent(event: FilterInput) {
        when(event){
            is FilterInput.InitialDataInput -> {
                viewModelScope.launch {
                    val filter = event.filter

                    // Stored on the main thread before the availability call (which runs on the use
                    // case's dispatcher), so later inputs can build menus from it.
                    initData = filter

                    // Midnight a week after the selected day: a selected Tue 14:30 gives the next
                    // Tue 00:00.
                    val nextWeek = filter.selectedDate.plusDays(7).withTime(0, 0, 0, 0)

                    // Each checked menu's schedules keyed by its id; with duplicate ids, associate
                    // keeps the last.
                    val availabilityResult = repository.getAvailabilities(listOf(filter), Interval(filter.selectedDate, nextWeek))

                    val locationTimeZone = filter.location.getLocationTimeZone()

                    // The map is never null here, because getAvailabilities always builds it with
                    // associate.
                    val availabilityHelpers = availabilityResult.availabilityEntries!!
                        .mapValues { (menuId, availabilities) -> AvailabilityHelper(menuId, availabilities, locationTimeZone) }

                    this@FilterMenuBottomSheetViewModel.availabilityHelpers = availabilityHelpers

                    // Only the first menu's helper supplies the picker times; with no checked
                    // menus the list is empty.
                    val availabilities = availabilityHelpers.values.firstOrNull()?.getAvailabilityDates() ?: emptyList()

                    // Both the state and toEffect read this one result: toViewState builds the
                    // rows, and toEffect groups the times into days.
                    val result = InitialDataResult(filter, listOf(), availabilities)

                    applyResult(Result2.Success(result))
                }
            }
            is FilterInput.ChangeMenuFilterInput -> {
                val result = ChangeMenuFilterResult(event.menu)
                applyResult(Result2.Success(result))
            }
            is FilterInput.ApplyFilterInput -> {
                // Reads the rows' flags from the current state rather than from the filter, so the
                // user's changes in the sheet are what get applied.
                val checkedMenuIds = this.currentState.checkedMenus.filter { it.isChecked }.map { it.id }.toSet()

                val result = ApplyFilterResult(event.dateTime, checkedMenuIds)

                // Sent as an effect only; the state's rows and time stay as they are.
                applyEffect(Result2.Success(result))
            }
            is FilterInput.ChangeTimeInput -> {
                applyResult(Result2.Success(ChangedTimeResult(event.dateTime)))
            }
            FilterInput.SelectAllInput -> {
                applyResult(Result2.Success(SelectAllResult))
            }
        }
    }

    /**
     * Copies each filter menu into a wrapper with its filter flag and updates its availability at
     * the given time from that menu's helper. It picks a reference schedule day and keeps open or
     * not-yet-open menus on that day. It then orders them by the rearranged availability list and
     * formats each into a row.
     */
    private fun buildCheckedMenus(time: DateTime, filter: Filter): List<CheckedMenu> {
        val matchingMenu = mutableListOf<MenuFilterWrapper>()

        val timeZone = filter.location.getLocationTimeZone()

        val checkedMenuList = filter.checkedMenus.map { MenuFilterWrapper(it.isChecked, it.menu.copy()) }

        checkedMenuList.forEach { wrapper ->
            val menuId = wrapper.menu.id
            // A menu with no helper keeps whatever availability fields it already had.
            val menuAvailabilityHelper = availabilityHelpers[menuId]

            val menuAvailability = menuAvailabilityHelper?.getAvailabilityAt(time)

            if (menuAvailability != null) {
                wrapper.menu.copyFrom(menuAvailability)
            }
        }

        // The reference day comes from the first helper only, the same helper that supplies the
        // picker times.
        var day = availabilityHelpers.values.firstOrNull()?.getAvailabilityFor(time)?.scheduleDay

        // If the day is null, fall back to the schedule day of the first available menu
        if(day == null){
            // If no menu qualifies, day stays null, and then only menus whose compared schedule
            // day is also null match below.
            day = checkedMenuList.find { isAvailable(it.menu.availabilityStatus) && !it.menu.isOnlyAfterMidnightAvailability }?.menu?.scheduleDay
        }

        // Menus in any other status are dropped from the rows entirely, even if the filter had
        // them checked.
        checkedMenuList.forEach { wrapper ->
            if(isAvailable(wrapper.menu.availabilityStatus) || isAvailableLater(wrapper.menu.availabilityStatus)){
                // For after-midnight-only menus the schedule day goes through AppHelpers.previousDay before
                // comparing.
                val stopMinusOne = wrapper.menu.scheduleDay?.let { if(!wrapper.menu.isOnlyAfterMidnightAvailability) it else AppHelpers.previousDay(it) }

                if(day == stopMinusOne) {
                    matchingMenu.add(wrapper)
                }
            }
        }

        val orderType = filter.orderType
        val rearrangedList = AvailabilityHelper.rearrangeMenusDueToAvailability(day, orderType, matchingMenu.map { it.menu })

        // Each menu's priority is its index in the rearranged list, so the first menu gets 0.
        val menuIdToPriority = rearrangedList.mapIndexed { index, menu -> menu.id to index }.toMap()

        val comparator = MenuFilterComparator<MenuFilterWrapper>(menuIdToPriority)

        // The rows keep the wrapper's flag, which came from the filter, not from the current
        // state.
        return matchingMenu.sortedWith(comparator).map { wrapper ->
            val isChecked = wrapper.isChecked

            val menu = wrapper.menu

            val formatter2 = formatter
            val endTime = menu.formatEndTime(formatter2)
            val startTime = menu.formatStartTime(formatter2)

            // Joined as "start - end", for example "09:00 - 17:00" if the formatter gives those
            // strings.
            val interval = "$startTime - $endTime"

            // Both 09:00–09:00 and a span from start of day to end of day count as all-day.
            val is24Hours = (menu.startTime == menu.endTime) || (menu.startTime == LocationHoursUtil.startOfDay && menu.endTime == LocationHoursUtil.endOfDay)

            CheckedMenu(isChecked, menu.id, menu.name, interval, is24Hours)
        }
    }
}

/**
 * Nullable only in its type; the only construction shown passes a non-null map.
 */
private class MenuAvailabilities(val availabilityEntries: Map<Int, List<AvailabilitySchedule>>?)

/**
 * Only IS_OPENED counts as open now.
 */
private fun isAvailable(status: AvailabilityTimeStatus) = status == AvailabilityTimeStatus.IS_OPENED
/**
 * NOT_OPENED_YET still qualifies a menu for a row in buildCheckedMenus.
 */
private fun isAvailableLater(status: AvailabilityTimeStatus) = status == AvailabilityTimeStatus.NOT_OPENED_YET
