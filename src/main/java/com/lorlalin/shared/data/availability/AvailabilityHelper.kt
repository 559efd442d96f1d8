/*
 * Works out whether a restaurant, a menu or a single menu item is available at a moment, and fills
 * an AvailabilityState with status, schedule day, local start and end times and the next
 * availability. AvailabilityHelper picks one strategy in its constructor and forwards every query
 * to it. The item strategy hands off to a restaurant or menu helper, and the menu strategy first
 * asks a restaurant helper, so restaurant results feed menu results. Each strategy computes the
 * regular weekly result with AvailabilityCalculator.calculateAvailability, overlays holiday
 * results from calculateHolidayAvailability, then scans forward up to seven days for the next
 * availability. The companion also holds helpers for ordering menus, checking week schedules and
 * matching rotational dates.
 */
package com.lorlalin.shared.data.availability

import android.content.Context
import app.availability.AvailabilityResult
import app.availability.AvailabilityState
import app.availability.HolidayAvailabilityResult
import app.availability.MenuItemGroupComparator
import app.availability.RestaurantSchedule
import app.wiring.SharedApplication
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.DayOfWeek
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.AvailabilitySchedule
import com.lorlalin.shared.data.ui.Holiday
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.Menu
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.currentDayOfWeek
import com.lorlalin.shared.util.findAvailabilityFrom
import com.lorlalin.shared.util.formatTimeOfDay
import com.lorlalin.shared.util.getDayOfWeek
import com.lorlalin.shared.util.isSameDay
import com.lorlalin.shared.util.nearestDateOf
import com.lorlalin.shared.util.nextDay
import status.isOpenFlow
import status.isClosedLaterFlow
import status.isUpcomingFlow
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.LocalTime
import org.joda.time.chrono.ISOChronology
import org.joda.time.format.DateTimeFormat
import java.util.TimeZone

/**
 * Passes the restaurant schedules and holidays to RestaurantSchedule and fixes the strategy once
 * per instance. Which strategy is used depends only on which constructor's parameter list the
 * caller matches.
 */
class AvailabilityHelper : RestaurantSchedule {
    /**
     * Assigned in the body of each of the three constructors that take schedules. Every query
     * below goes through it, so the result depends only on the strategy chosen at construction.
     */
    private lateinit var availabilityStrategy: AvailabilityStrategy

    /**
     * Item-level helper. The item's own schedules are read later from dailySpecial, while the
     * restaurant schedules and holidays go both to the superclass and to the strategy.
     */
    constructor(dailySpecial: MenuItem, restaurantAvailabilities: List<AvailabilitySchedule>, holidays: List<Holiday>) : super(restaurantAvailabilities, holidays) {
        availabilityStrategy = MenuItemAvailabilityStrategy(
                dailySpecial,
                restaurantAvailabilities,
                holidays,
                null)
    }

    /**
     * Restaurant-level helper. Availability comes only from the restaurant schedules and the
     * holidays.
     */
    constructor(restaurantAvailabilities: List<AvailabilitySchedule>, holidays: List<Holiday>) : super(restaurantAvailabilities, holidays) {
        availabilityStrategy = RestaurantAvailabilityStrategy(
                restaurantAvailabilities,
                holidays,
                null)
    }

    /**
     * Menu-level helper. The strategy takes the restaurant schedules before the menu schedules,
     * which is the reverse of this constructor's parameter order.
     */
    constructor(menuAvailabilities: List<AvailabilitySchedule>, restaurantAvailabilities: List<AvailabilitySchedule>, holidays: List<Holiday>) : super(restaurantAvailabilities, holidays) {
        this.availabilityStrategy = MenuAvailabilityStrategy(
                restaurantAvailabilities,
                menuAvailabilities,
                holidays,
                null)
    }

    // Not supported; always fails.
    constructor() : super(emptyList(), emptyList()) {
        throw NullPointerException()
    }

    /**
     * Returns the selected strategy's result for the exact moment given, with no change to the
     * time or zone.
     */
    fun getAvailabilityAt(dateTime: DateTime): AvailabilityState = availabilityStrategy.getAvailability(dateTime)

    /**
     * Turns a weekday into a concrete DateTime with nearestDateOf. A null time falls back to
     * LocalTime(), which is the current time in the default zone.
     */
    fun getAvailabilityOn(day: DayOfWeek, timeZone: TimeZone?, time: LocalTime?): AvailabilityState = availabilityStrategy.getAvailability(nearestDateOf(day, timeZone, time ?: LocalTime()))

    /**
     * Always answers with restaurant-level rules, whatever strategy this instance uses. It builds
     * a new restaurant helper from the inherited schedules and holidays on each call.
     */
    fun getAvailabilityFor(dateTime: DateTime): AvailabilityState = createRestaurantAvailability(restaurantAvailabilities, holidays).getAvailabilityAt(dateTime)

    /**
     * Recomputes availability in place: the given state is overwritten through copyFrom, so
     * callers keep their own object reference.
     */
    fun updateAvailability(itemWithAvailability: AvailabilityState, time: LocalTime?, day: DayOfWeek?, timeZone: TimeZone?) {
        // Without an explicit time, the current time in the given zone is used
        val localTime = time
            ?: if (timeZone == null) LocalTime()
            else LocalTime(System.currentTimeMillis(), ISOChronology.getInstance(DateTimeZone.forTimeZone(timeZone)))
        // A null day falls back to the currentDayOfWeek extension called on the given zone, so day
        // and time are both taken from the same zone when neither is supplied.
        itemWithAvailability.copyFrom(getAvailabilityOn(day ?: timeZone.currentDayOfWeek(), timeZone, localTime))
    }

    /**
     * Common contract of the three strategies: one moment goes in and one state comes out.
     */
    interface AvailabilityStrategy {
        fun getAvailability(dateTime: DateTime): AvailabilityState
    }

    companion object {
        /**
         * The three factories mirror the constructors. JvmStatic lets Java callers reach them as
         * static methods.
         */
        @JvmStatic
        fun createMenuItemAvailability(dailySpecial: MenuItem, restaurantAvailabilities: List<AvailabilitySchedule>, holidays: List<Holiday>): AvailabilityHelper = AvailabilityHelper(dailySpecial, restaurantAvailabilities, holidays)

        @JvmStatic
        fun createRestaurantAvailability(restaurantAvailabilities: List<AvailabilitySchedule>, holidays: List<Holiday>): AvailabilityHelper = AvailabilityHelper(restaurantAvailabilities, holidays)

        @JvmStatic
        fun createMenuAvailability(menuAvailabilities: List<AvailabilitySchedule>, restaurantAvailabilities: List<AvailabilitySchedule>, holidays: List<Holiday>): AvailabilityHelper = AvailabilityHelper(menuAvailabilities, restaurantAvailabilities, holidays)

        /**
         * Both location lookups are handed to the availability service on the application
         * singleton's service factory; nothing is computed here.
         */
        fun getLocationName(location: Location, context: Context): String = SharedApplication.INSTANCE.serviceFactory.availabilityService
            .pickupLabel(location, context)

        /**
         * Passes the context's date formatter along, so the returned text follows that formatter.
         */
        fun getLocationSchedule(location: Location, context: Context): String = SharedApplication.INSTANCE.serviceFactory.availabilityService
            .formatAvailabilityStatus(context.getDateFormatter(), location, context)

        /**
         * True when some availability open now or still to open is on businessDay, or is
         * after-midnight-only on the day after it. Sunday wraps to Monday.
         */
        fun hasOtherDayAvailability(
            locationAvailabilities: List<AvailabilityState>, businessDay: DayOfWeek): Boolean =
            locationAvailabilities.any { availability: AvailabilityState ->

                (isOpenFlow(availability.availabilityStatus) || isUpcomingFlow(availability.availabilityStatus)) && (
                    availability.scheduleDay == businessDay || when (businessDay) {
                        // Maps businessDay to the following weekday. For example, Friday gives
                        // Saturday, so an after-midnight-only slot listed on Saturday counts
                        // toward Friday's business day.
                        DayOfWeek.Monday -> DayOfWeek.Tuesday
                        DayOfWeek.Tuesday -> DayOfWeek.Wednesday
                        DayOfWeek.Wednesday -> DayOfWeek.Thursday
                        DayOfWeek.Thursday -> DayOfWeek.Friday
                        DayOfWeek.Friday -> DayOfWeek.Saturday
                        DayOfWeek.Saturday -> DayOfWeek.Sunday
                        DayOfWeek.Sunday -> DayOfWeek.Monday
                    } == availability.scheduleDay &&
                        availability.isOnlyAfterMidnightAvailability
                    )
            }

        /**
         * Accepts exactly 5, 6 or 7 schedules that all share Monday's start and end. Example: five
         * Monday-to-Friday entries at 09:00–17:00 pass. The same five with Saturday in place of
         * Friday fail, because the five-entry check rejects weekend days.
         */
        fun hasValidWeekSchedule(schedules: List<AvailabilitySchedule>): Boolean {
            // Monday's entry is the reference. Without a Monday entry, every check below is false.
            val firstEqAvailability = schedules.firstOrNull { it.scheduleDay == DayOfWeek.Monday }
            // Five entries with identical times, none on Saturday or Sunday.
            val hasValidWorkWeekSchedule = firstEqAvailability != null && schedules.size == 5 &&
                schedules.all { schedule ->
                    schedule.scheduleStart == firstEqAvailability.scheduleStart &&
                        schedule.scheduleEnd == firstEqAvailability.scheduleEnd &&
                        (schedule.scheduleDay != DayOfWeek.Saturday && schedule.scheduleDay != DayOfWeek.Sunday)
                }

            // Six entries with identical times, none on Sunday.
            val hasSixDayAWeekSchedule = firstEqAvailability != null && schedules.size == 6 &&
                schedules.all { schedule ->
                    schedule.scheduleStart == firstEqAvailability.scheduleStart &&
                        schedule.scheduleEnd == firstEqAvailability.scheduleEnd &&
                        (schedule.scheduleDay != DayOfWeek.Sunday)
                }

            // Seven entries with identical times; the days themselves are not checked in this
            // case.
            val hasSevenDayAWeekSchedule = firstEqAvailability != null && schedules.size == 7 &&
                schedules.all { schedule ->
                    schedule.scheduleStart == firstEqAvailability.scheduleStart &&
                        schedule.scheduleEnd == firstEqAvailability.scheduleEnd
                }

            return hasValidWorkWeekSchedule || hasSixDayAWeekSchedule || hasSevenDayAWeekSchedule
        }

        /**
         * Daily specials come first in input order. Then come the regular menus open now, then those
         * still to open. Menus closed for the rest of the day and off-day menus are added only when
         * none is open or still to open.
         */
        fun rearrangeMenusDueToAvailability(
            businessDay: DayOfWeek?,
            orderType: OrderType,
            menus: List<Menu>,
        ): ArrayList<Menu> {
            // Daily specials are collected in input order, before the sort below is applied.
            val dailySpecialMenus: MutableList<Menu> = ArrayList()

            menus.forEach { menu ->
                if (menu.isDailySpecialMenu) {
                    dailySpecialMenus.add(menu)
                }
            }
            // Sorts by status, then by schedule day, using each field's natural ordering. Every
            // bucket built below filters this sorted list, so each bucket keeps this order.
            val sortedMenus = menus.sortedWith(compareBy<Menu>({ it.availabilityStatus }, { it.scheduleDay }))
            // Holds the sorted menus that are not daily specials. All status buckets are taken
            // from here.
            val uniqueRegularMenus: MutableList<Menu> = ArrayList()
            sortedMenus.filter {
                !it.isDailySpecialMenu
            }.forEach { menu ->
                uniqueRegularMenus.add(menu)
            }

            // Side effect: every menu passed in has its groups re-sorted with
            // MenuItemGroupComparator, including menus that end up left out of the returned list.
            menus.forEach { menu ->
                menu.menuItemGroups = menu.menuItemGroups.sortedWith(MenuItemGroupComparator())
            }

            // A regular menu whose status matches none of the bucket tests below is left out of
            // the result.
            val offDayMenu = uniqueRegularMenus.filter { it.availabilityStatus == AvailabilityTimeStatus.NOT_WORKED_TODAY }
            val closedMenu = uniqueRegularMenus.filter { isClosedLaterFlow(it.availabilityStatus) }
            val openMenu = uniqueRegularMenus.filter { isOpenFlow(it.availabilityStatus) }
            // Upcoming menus count when they are on businessDay, or when they are
            // after-midnight-only on the next weekday. With a null businessDay, the let yields
            // null, so the next-day test cannot match a non-null day.
            val preMidnightMenu = uniqueRegularMenus.filter {

                (isUpcomingFlow(it.availabilityStatus) && it.scheduleDay == businessDay) ||
                    (isUpcomingFlow(it.availabilityStatus) &&
                        businessDay?.let { day ->
                            when (day) {
                                // Same one-step weekday shift as in hasOtherDayAvailability, so
                                // Sunday's business day continues into Monday.
                                DayOfWeek.Monday -> DayOfWeek.Tuesday
                                DayOfWeek.Tuesday -> DayOfWeek.Wednesday
                                DayOfWeek.Wednesday -> DayOfWeek.Thursday
                                DayOfWeek.Thursday -> DayOfWeek.Friday
                                DayOfWeek.Friday -> DayOfWeek.Saturday
                                DayOfWeek.Saturday -> DayOfWeek.Sunday
                                DayOfWeek.Sunday -> DayOfWeek.Monday
                            }
                        } == it.scheduleDay &&
                        it.isOnlyAfterMidnightAvailability)
            }

            val orderedMenu: ArrayList<Menu> = ArrayList()

            // The menus closed for the rest of the day and the off-day menus show only when none is open or still to open.
            val hasOpenMenu = openMenu.isNotEmpty() || preMidnightMenu.isNotEmpty()
            // Example: with one open menu and one closed menu the result is [open]. With no open
            // or upcoming menus it is the closed menus followed by the off-day menus. Any daily
            // specials come first in both cases.
            if (dailySpecialMenus.isNotEmpty()) {
                orderedMenu.addAll(dailySpecialMenus)
            }

            // Open menus are added for every order type.
            orderedMenu.addAll(openMenu)

            // For TimeSlotOrder only daily specials and the menus open at that time are returned.
            if (orderType != OrderType.TimeSlotOrder) {
                // For other order types, upcoming menus follow the open ones. Because hasOpenMenu
                // counts them, upcoming menus alone are enough to keep closed and off-day menus
                // out.
                orderedMenu.addAll(preMidnightMenu)
                if (!hasOpenMenu) {
                    orderedMenu.addAll(closedMenu)
                    orderedMenu.addAll(offDayMenu)
                }
            }

            return orderedMenu
        }

        /**
         * True when the item has no rotational dates. Otherwise one rotational date must fall on
         * the focused weekday, and its business date must be dateTime's day, or the day before
         * when the location slot is overnight.
         */
        fun isRotationalDateMatch(locationAvailability: AvailabilityState, dateTime: DateTime, menuItem: MenuItem): Boolean {
            // The location state's day takes priority; only when it is null is the weekday derived
            // from dateTime.
            val focusedDay = locationAvailability.scheduleDay ?: getDayOfWeek(dateTime)
            val rotationalHolidays = menuItem.rotationalDates
            // In Kotlin && binds tighter than ||, so isOvernight gates only the previous-day
            // match. businessDate is parsed with the pattern yyyy-MM-dd, and a value that does not
            // fit makes parseDateTime throw.
            return rotationalHolidays == null || rotationalHolidays.isEmpty() ||
                rotationalHolidays.any { rotationalDate ->
                    rotationalDate.dayOfWeek == focusedDay &&
                        (DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(rotationalDate.businessDate).isSameDay(dateTime) ||
                            DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(rotationalDate.businessDate).isSameDay(dateTime.minusDays(1))
                            && locationAvailability.isOvernight)
                }
        }
    }

    /**
     * The strategies subclass this, so the functions in its companion resolve without
     * qualification inside them.
     */
    open class AvailabilityCalculator {

       companion object {
        /**
         * Places each weekly entry on concrete dates near dateTime and keeps the candidate
         * entries. It then classifies dateTime in a fixed order: inside a slot, before a later
         * slot, after all slots, or between slots. toBeExcluded, when given, is an already
         * computed restaurant state used to keep entries that belong to its business day. Throws
         * when none of these cases applies.
         */
        fun calculateAvailability(toBeExcluded: AvailabilityState?, availabilityList: List<AvailabilitySchedule>, dateTime: DateTime): AvailabilityResult {
            // phase 1
            val scheduleList = if (availabilityList.isEmpty())
                emptyList<ScheduleHolder>()
            else {
                // Week shifts below are judged against the current time in the device's default
                // zone, not against dateTime.
                val referenceDate = DateTime(DateTimeZone.forTimeZone(TimeZone.getDefault()))
                // True when the current time is later than dateTime.
                val isPastMidnightPoint = referenceDate > dateTime
                val referenceDayOfWeek = getDayOfWeek(referenceDate)
                val nextDayOfWeek = referenceDayOfWeek.nextDay()
                // The excluded state's day, which is compared below with tomorrow's weekday and
                // with each entry's day.
                val yesterdayDayOfWeekInt = toBeExcluded?.scheduleDay
                val scheduleList = mutableListOf<ScheduleHolder>()

                availabilityList.forEach { availability ->

                    var startTime = nearestDateOf(availability.scheduleDay, null, availability.scheduleStart)
                    // Both ends are placed with nearestDateOf on the entry's own weekday. Only the
                    // after-midnight branch below moves the end forward by a day.
                    var endTime = nearestDateOf(availability.scheduleDay, null, availability.scheduleEnd)

                    // If a copy of either end one week later falls on dateTime's day, the whole
                    // slot moves forward a week, so it can be compared with dateTime directly.
                    if (dateTime.isSameDay(startTime.plusWeeks(1)) || dateTime.isSameDay(endTime.plusWeeks(1))) {
                        startTime = startTime.plusWeeks(1)
                        endTime = endTime.plusWeeks(1)
                    }

                    // When dateTime is earlier than now and the slot starts on tomorrow's weekday,
                    // both ends move back one week.
                    if (isPastMidnightPoint && nextDayOfWeek == getDayOfWeek(startTime)) {
                        startTime = startTime.minusWeeks(1)
                        endTime = endTime.minusWeeks(1)
                    }

                    // After-midnight-only entries end on the next calendar day. If that end falls
                    // on today's weekday but still lies more than a week after now, both ends move
                    // back a week.
                    if (availability.isOnlyAfterMidnightAvailability) {
                        endTime = endTime.plusDays(1)
                        if (referenceDayOfWeek == getDayOfWeek(endTime) && referenceDate < endTime.minusWeeks(1)) {
                            startTime = startTime.minusWeeks(1)
                            endTime = endTime.minusWeeks(1)
                        }
                    } else if (toBeExcluded != null && toBeExcluded.isOvernight &&
                        yesterdayDayOfWeekInt == nextDayOfWeek &&
                        referenceDate.toLocalTime() < toBeExcluded.endTime!! &&
                        yesterdayDayOfWeekInt == availability.scheduleDay
                    ) {
                        // Other entries move back a week when all of these hold: the excluded
                        // state is overnight, its day is tomorrow's weekday, now is before its end
                        // time, and the entry is on that same day. The !! requires endTime to be
                        // set whenever this check is reached.
                        startTime = startTime.minusWeeks(1)
                        endTime = endTime.minusWeeks(1)
                    }

                    // The holder keeps the original entry, so its local start and end times can be
                    // reported next to the shifted DateTimes.
                    scheduleList.add(ScheduleHolder(availability, availability.scheduleDay, startTime, endTime))
                }

                scheduleList
            }

            // Only slots accepted by isCandidate are classified. If none is accepted, the result
            // is NOT_WORKED_TODAY for dateTime's weekday.
            val availableScheduleList = mutableListOf<ScheduleHolder>()
            scheduleList.forEach { possibleSlot ->
                if (isCandidate(toBeExcluded, possibleSlot, dateTime)) {
                    availableScheduleList.add(possibleSlot)
                }
            }

            if (availableScheduleList.isEmpty()) {
                return AvailabilityResult().apply {
                    isAvailable = false
                    scheduleDay = getDayOfWeek(dateTime)
                    availabilityStatus = AvailabilityTimeStatus.NOT_WORKED_TODAY
                }
            }

            //phase 2
            val hasCurrentAvailability = availableScheduleList.find { scheduleHolder ->
                (dateTime <= scheduleHolder.getEndTime()) && (dateTime >= scheduleHolder.getStartTime())
            }

            // Both ends are inclusive, so dateTime exactly at a slot's start or end counts as
            // open. If several slots match, find takes the first in schedule-list order.
            if (hasCurrentAvailability != null) {
                return AvailabilityResult().apply {
                    isAvailable = true
                    availabilityStatus = AvailabilityTimeStatus.IS_OPENED
                    scheduleDay = hasCurrentAvailability.getDay()
                    startTime = hasCurrentAvailability.getScheduleStart()
                    endTime = hasCurrentAvailability.getScheduleEnd()
                }
            }

            // If no slot is open, any slot still ahead comes next, and the one with the smallest
            // positive gap to its start is reported.
            val hasAvailableLaterOnToday = availableScheduleList.any { scheduleHolder ->
                dateTime < scheduleHolder.getStartTime()
            }
            if (hasAvailableLaterOnToday) {
                val filteredList = availableScheduleList.filter { scheduleHolder ->
                    dateTime < scheduleHolder.getStartTime()
                }
                // Example: at 10:00, with slots starting at 12:00 and 18:00, the gaps are 2h and
                // 8h, so the 12:00 slot is reported as NOT_OPENED_YET.
                val nearestSlot = filteredList.minByOrNull { scheduleHolder -> scheduleHolder.getStartTime().getMillis() - dateTime.getMillis() }
                return AvailabilityResult().apply {
                    isAvailable = false
                    availabilityStatus = AvailabilityTimeStatus.NOT_OPENED_YET
                    scheduleDay = nearestSlot?.getDay()
                    startTime = nearestSlot?.getScheduleStart()
                    endTime = nearestSlot?.getScheduleEnd()
                }
            }

            // By this point no remaining slot contains dateTime, and none starts after it.
            val hasClosedAlready = availableScheduleList.all { scheduleHolder ->
                dateTime > scheduleHolder.getEndTime()
            }

            if (hasClosedAlready) {
                val filteredList = availableScheduleList
                // The smallest dateTime-minus-end picks the slot that closed most recently.
                // Example: at 22:00, with slots ending at 14:00 and 21:00, the gaps are 8h and 1h,
                // so the 21:00 slot is reported as IS_CLOSED.
                val nearestSlot = filteredList.minByOrNull { scheduleHolder -> dateTime.getMillis() - scheduleHolder.getEndTime().getMillis() }
                return AvailabilityResult().apply {
                    isAvailable = false
                    availabilityStatus = AvailabilityTimeStatus.IS_CLOSED
                    scheduleDay = nearestSlot?.getDay()
                    startTime = nearestSlot?.getScheduleStart()
                    endTime = nearestSlot?.getScheduleEnd()
                }
            }

            val hasClosedBefore = availableScheduleList.any { scheduleHolder ->
                scheduleHolder.getEndTime() < dateTime
            }
            val hasAvailableLater = availableScheduleList.any { scheduleHolder ->
                scheduleHolder.getStartTime() >= dateTime
            }

            if (hasClosedBefore && hasAvailableLater) {
                val filteredList = availableScheduleList
                // Slots that already started count from the next day (one day in milliseconds)
                val nearestSlot = filteredList.minByOrNull { scheduleHolder ->
                    var subsequentTime = (scheduleHolder.getStartTime().getMillis() - dateTime.getMillis())
                    // Example: a slot that started 2h ago ranks as 22h away, so a slot starting in
                    // 3h is chosen before it.
                    if (subsequentTime < 0) subsequentTime += DateTimeConstants.MILLIS_PER_DAY
                    subsequentTime
                }
                return AvailabilityResult().apply {
                    isAvailable = false
                    availabilityStatus = AvailabilityTimeStatus.NOT_OPENED_YET
                    scheduleDay = nearestSlot?.getDay()
                    startTime = nearestSlot?.getScheduleStart()
                    endTime = nearestSlot?.getScheduleEnd()
                }
            }
            // The message carries the candidate list and the time.
            throw Exception("Cannot determine availability for schedule: $availableScheduleList  and for selected time:$dateTime")
        }

           /**
            * Decides whether a placed slot takes part in classification. Without an excluded
            * state, a slot counts if it contains dateTime or starts on dateTime's weekday. With an
            * excluded state, the checks below apply in turn.
            */
           private fun isCandidate(toBeExcluded: AvailabilityState?, possibleSlot: ScheduleHolder, dateTime: DateTime): Boolean {
               if (toBeExcluded == null) {
                   return (possibleSlot.getStartTime() <= dateTime && possibleSlot.getEndTime() >= dateTime) ||
                       getDayOfWeek(possibleSlot.getStartTime()) == getDayOfWeek(dateTime)
               }
               // A slot that contains dateTime always counts, whatever the excluded state.
               if (possibleSlot.getStartTime() <= dateTime && possibleSlot.getEndTime() >= dateTime) {
                   return true
               }
               // On the excluded state's day, after-midnight-only slots always count. Other slots
               // count when their start or end is at or after the excluded start time.
               if (toBeExcluded.scheduleDay == possibleSlot.getDay() && toBeExcluded.startTime != null) {
                   if (possibleSlot.getParentSchedule().isOnlyAfterMidnightAvailability) {
                       return true
                   } else if (toBeExcluded.startTime!! <= possibleSlot.getScheduleStart() ||
                       toBeExcluded.startTime!! <= possibleSlot.getScheduleEnd()
                   ) {
                       return true
                   }
               }
               // Otherwise a slot counts only if it is on the day after an overnight excluded
               // state and starts at or before that state's end time.
               return toBeExcluded.isOvernight &&
                   toBeExcluded.endTime != null &&
                   toBeExcluded.endTime!! >= possibleSlot.getStartTime().toLocalTime() &&
                   toBeExcluded.scheduleDay?.nextDay() == possibleSlot.getDay()
           }

        /**
         * Builds one result for each holiday that touches today. A holiday touches today when its
         * date is today, when it ends today after running past midnight, or when it was yesterday
         * and yesterday's weekday equals day. Each result is marked as a holiday and classified as
         * restaurant closed, as timed (open, not yet open or closed), or as untimed with closures
         * per order type.
         */
        fun calculateHolidayAvailability(theHolidays: List<Holiday>, day: DayOfWeek?, today: DateTime): List<HolidayAvailabilityResult> {
            // phase 1
            val holidayList = theHolidays.map { holiday ->
                val holidayDateTime = holiday.dateTime
                // The holiday's start time is applied to its own date. A missing start time leaves
                // this bound null.
                val availabilityStartTime = holiday.getAvailabilityScheduleStartTime()?.let { holiday.dateTime.withTime(it) }
                // When isWithinSchedule is true, the end moves to the next day. For example, an
                // end time of 02:00 becomes 02:00 on the day after the holiday's date.
                val availabilityEndTime = holiday.getAvailabilityScheduleEndTime()?.let {
                    holiday.dateTime.withTime(it).let { dateTime ->
                        if (holiday.isWithinSchedule()) dateTime.plusDays(1)
                        else dateTime
                    }
                }
                // holidayDate is stored, but getHolidayDate reads parentHoliday.dateTime; here
                // both come from the same field.
                HolidayHolder(holiday, holidayDateTime, availabilityStartTime, availabilityEndTime)
            }

            // The yesterday test compares year and day-of-year, which means the same calendar day.
            val availableHolidayList = holidayList.filter { possibleAvailableHoliday ->
                val holidayEndDate = possibleAvailableHoliday.getHolidayEndDate()
                (getDayOfWeek(today.minusDays(1)) == day &&
                    today.minusDays(1).getYear() == possibleAvailableHoliday.getHolidayDate().getYear() &&
                    today.minusDays(1).dayOfYear().get() == possibleAvailableHoliday.getHolidayDate().dayOfYear().get()
                    ) || today.isSameDay(possibleAvailableHoliday.getParentHoliday().dateTime) ||
                (holidayEndDate != null && (possibleAvailableHoliday.getParentHoliday().isWithinSchedule()) &&
                    today.isSameDay(holidayEndDate))
            }

            if (availableHolidayList.isEmpty()) return emptyList()

            // phase 2
            return availableHolidayList.map { possibleToHoliday ->

                val holiday = possibleToHoliday.getParentHoliday()
                val holidayStart = possibleToHoliday.getHolidayStartDate()
                val holidayEnd = possibleToHoliday.getHolidayEndDate()

                // The order of checks matters. A full restaurant closure wins over any time
                // window, and a holiday with both bounds is classified by time, so its order-type
                // flags are never read.
                when {
                    (holiday.restaurantClosedFlag) -> {
                        HolidayAvailabilityResult().apply {
                            markAsHoliday()
                            this.holiday = possibleToHoliday.getParentHoliday()
                            // scheduleDay is the weekday of the holiday's own date, not of today,
                            // so a holiday kept from yesterday reports yesterday's weekday.
                            scheduleDay = getDayOfWeek(possibleToHoliday.getParentHoliday().dateTime)
                            isAvailable = false
                            availabilityStatus = AvailabilityTimeStatus.NOT_WORKED_TODAY
                        }
                    }

                    (holidayStart != null && holidayEnd != null) ->
                        when {
                            (today >= holidayStart) && (today <= holidayEnd) ->

                                HolidayAvailabilityResult().apply {
                                    // The window is inclusive. The start and end reported are the
                                    // holiday's local times, not the shifted DateTimes.
                                    markAsHoliday()
                                    this.holiday = possibleToHoliday.getParentHoliday()
                                    scheduleDay = getDayOfWeek(possibleToHoliday.getParentHoliday().dateTime)
                                    isAvailable = true
                                    availabilityStatus = AvailabilityTimeStatus.IS_OPENED
                                    startTime = possibleToHoliday.getParentHoliday().getAvailabilityScheduleStartTime()
                                    endTime = possibleToHoliday.getParentHoliday().getAvailabilityScheduleEndTime()
                                }

                            today < holidayStart ->
                                HolidayAvailabilityResult().apply {
                                    markAsHoliday()
                                    this.holiday = possibleToHoliday.getParentHoliday()
                                    scheduleDay = getDayOfWeek(possibleToHoliday.getParentHoliday().dateTime)
                                    isAvailable = false
                                    availabilityStatus = AvailabilityTimeStatus.NOT_OPENED_YET
                                    startTime = possibleToHoliday.getParentHoliday().getAvailabilityScheduleStartTime()
                                    endTime = possibleToHoliday.getParentHoliday().getAvailabilityScheduleEndTime()
                                }

                            today <= holidayEnd -> throw Exception("Cannot calculate availability for Holiday: $possibleToHoliday and used time $today")

                            else ->
                                HolidayAvailabilityResult().apply {
                                    // Past the end, the holiday reports IS_CLOSED.
                                    markAsHoliday()
                                    this.holiday = possibleToHoliday.getParentHoliday()
                                    scheduleDay = getDayOfWeek(possibleToHoliday.getParentHoliday().dateTime)
                                    isAvailable = false
                                    availabilityStatus = AvailabilityTimeStatus.IS_CLOSED
                                    startTime = possibleToHoliday.getParentHoliday().getAvailabilityScheduleStartTime()
                                    endTime = possibleToHoliday.getParentHoliday().getAvailabilityScheduleEndTime()
                                }
                        }

                    else -> {
                        // Untimed holidays stay available and list only the order types their
                        // flags close. Both strategies treat the UNKNOWN status as "keep the
                        // regular status".
                        val possibleClosedOrderFlow = mutableListOf<OrderType>()
                        if (holiday.deliveryClosedFlag) {
                            possibleClosedOrderFlow.add(OrderType.DeliveryOrder)
                        }
                        if (holiday.takeOutClosedFlag) {
                            possibleClosedOrderFlow.add(OrderType.TakeOutOrder)
                        }
                        if (holiday.quickOrderClosedFlag) {
                            possibleClosedOrderFlow.add(OrderType.InRestaurantQuickOrder)
                        }

                        HolidayAvailabilityResult().apply {
                            markAsHoliday()
                            this.holiday = possibleToHoliday.getParentHoliday()
                            scheduleDay = getDayOfWeek(possibleToHoliday.getParentHoliday().dateTime)
                            isAvailable = true
                            closedOrderFlow = possibleClosedOrderFlow
                            availabilityStatus = AvailabilityTimeStatus.UNKNOWN
                        }
                    }
                }

            }
        }
       }

        /**
         * Pairs a weekly entry with its placement on concrete dates. getDay and the getSchedule
         * start and end getters read the parent entry, while getStartTime and getEndTime return
         * the shifted DateTimes.
         */
        data class ScheduleHolder(private val parentSchedule: AvailabilitySchedule, private val day: DayOfWeek, private val startTime: DateTime, private val endTime: DateTime) {
            fun getEndTime(): DateTime = endTime
            fun getDay(): DayOfWeek = parentSchedule.scheduleDay
            fun getScheduleEnd(): LocalTime = parentSchedule.scheduleEnd

            fun getParentSchedule(): AvailabilitySchedule = parentSchedule

            fun getScheduleStart(): LocalTime = parentSchedule.scheduleStart

            fun getStartTime(): DateTime = startTime
        }

        /**
         * Holds a holiday with its start and end placed on concrete DateTimes. Either bound is
         * null when the holiday lacks that time.
         */
        data class HolidayHolder(
                private val parentHoliday: Holiday,
                private val holidayDate: DateTime,
                private val holidayStartDate: DateTime?,
                private val holidayEndDate: DateTime?
        ) {
            fun getHolidayEndDate(): DateTime? = holidayEndDate

            fun getHolidayStartDate(): DateTime? = holidayStartDate

            fun getHolidayDate(): DateTime = parentHoliday.dateTime

            fun getParentHoliday(): Holiday = parentHoliday
        }
    }

    /**
     * Item strategy. Outside the item's effective and expiry window it reports a fixed state.
     * Otherwise it uses restaurant rules when the item has no schedules, and menu rules with the
     * item's schedules when it has some.
     */
    class MenuItemAvailabilityStrategy(
            private val menuItem: MenuItem,
            private val restaurantAvailabilities: List<AvailabilitySchedule>,
            private val holidays: List<Holiday>,
            private val settings: AppSettings?
    ) : AvailabilityStrategy, AvailabilityCalculator() {
        /**
         * Restaurant helper built once in init from the same restaurant schedules and holidays,
         * and reused on every call.
         */
        private val locationAvailabilityHelper: AvailabilityHelper
        override fun getAvailability(scheduledDate: DateTime): AvailabilityState {
            createRestaurantAvailability(menuItem.availabilitySchedules, emptyList())
            val dailySpecialStart = menuItem.effectiveDatetime
            // The item is blocked before its effective date only when at least one whole day
            // remains. Days.daysBetween counts full days, so 30 hours ahead gives 1 and blocks,
            // while 20 hours ahead gives 0 and falls through.
            if (dailySpecialStart != null && scheduledDate.isBefore(dailySpecialStart) &&
                    Days.daysBetween(scheduledDate, dailySpecialStart).days > 0) {
                // No next availability is set, and the zone is taken from the queried DateTime.
                return AvailabilityResult().apply {
                    isAvailable = false
                    availabilityStatus = AvailabilityTimeStatus.NOT_WORKED_TODAY
                    restaurantTimeZone = scheduledDate.zone.toTimeZone()
                    nextAvailability = null
                }
            }

            val dailySpecialEnd = menuItem.expiryDateTime
            // After the expiry moment the item is closed. A time equal to expiry is not after it,
            // so it goes on to the schedule checks.
            return if (dailySpecialEnd != null && scheduledDate.isAfter(dailySpecialEnd)) AvailabilityResult().apply {
                isAvailable = false
                availabilityStatus = AvailabilityTimeStatus.IS_CLOSED
                restaurantTimeZone = scheduledDate.zone.toTimeZone()
                nextAvailability = null
            }
            else if (menuItem.availabilitySchedules.isEmpty()) locationAvailabilityHelper.getAvailabilityAt(scheduledDate)
            else createMenuAvailability(menuItem.availabilitySchedules, restaurantAvailabilities, holidays).getAvailabilityAt(scheduledDate)
        }

        /**
         * Runs after the property declarations in this class; getAvailability relies on the helper
         * it sets.
         */
        init {
            locationAvailabilityHelper = createRestaurantAvailability(restaurantAvailabilities, holidays)
        }
    }

    /**
     * Menu strategy. It takes the restaurant state first, then menu slots filtered by that state,
     * then the holiday overlay, then a restaurant day-off override, and finally a scan for the
     * next availability.
     */
    class MenuAvailabilityStrategy(
            private val restaurantAvailabilities: List<AvailabilitySchedule>,
            private val menuAvailabilities: List<AvailabilitySchedule>,
            private val holidays: List<Holiday>,
            private val settings: AppSettings?
    ) : AvailabilityStrategy, AvailabilityCalculator() {
        private val locationAvailabilityHelper: AvailabilityHelper
        override fun getAvailability(dateTime: DateTime): AvailabilityState {

            //first find out regular  availability
            val restaurantAvailability = locationAvailabilityHelper.getAvailabilityAt(dateTime)
            // The restaurant state is passed as toBeExcluded, so menu slots on its business day,
            // including those spilling past midnight, stay candidates.
            val maybeMenuAvailability = calculateAvailability(restaurantAvailability, menuAvailabilities, dateTime)

            val isOvernightOnRestaurantAvailability = restaurantAvailability.isOvernight
            // Flags the menu slot as after-midnight-only when four conditions hold: the restaurant
            // slot is overnight, the menu slot is on the next weekday, the menu slot is not
            // overnight, and it starts by the restaurant's end. Example: a restaurant open Friday
            // 18:00–02:00 and a menu on Saturday 00:30–01:30 gets the flag.
            if (isOvernightOnRestaurantAvailability && restaurantAvailability.scheduleDay != null &&
                    restaurantAvailability.endTime != null &&
                    maybeMenuAvailability.scheduleDay != null &&
                    restaurantAvailability.scheduleDay != maybeMenuAvailability.scheduleDay &&
                    maybeMenuAvailability.endTime != null &&
                    maybeMenuAvailability.startTime != null) {
                val notOvernightInMenuAvail = !maybeMenuAvailability.isOvernight && maybeMenuAvailability.startTime!! <= restaurantAvailability.endTime!!
                val isAfterMidnight = restaurantAvailability.scheduleDay?.nextDay() ==
                        maybeMenuAvailability.scheduleDay
                if (notOvernightInMenuAvail && isAfterMidnight) {
                    maybeMenuAvailability.isOnlyAfterMidnightAvailability = true
                }
            }

            // Holidays are evaluated against the menu's day, so a holiday from yesterday is kept
            // only when that day is yesterday's weekday.
            val allHolidayAvailability = calculateHolidayAvailability(holidays, maybeMenuAvailability.scheduleDay, dateTime)
            // The first holiday is used that falls on the menu's day, or on the day before an
            // after-midnight menu, or that crosses midnight and is open now. Holidays are
            // checked in the order of the holiday list.
            val holidayAvailabilityResult = allHolidayAvailability.firstOrNull { holidayAvailability ->
                !(holidayAvailability.scheduleDay != maybeMenuAvailability.scheduleDay &&
                    (holidayAvailability.scheduleDay?.nextDay() != maybeMenuAvailability.scheduleDay ||
                        !maybeMenuAvailability.isOnlyAfterMidnightAvailability) &&
                    (!holidayAvailability.isOvernight || !isOpenFlow(holidayAvailability.availabilityStatus)))
            }
            var hasOverriddenHolidayAvailability = false

            // The holiday overrides the menu only when it is on the menu's day for normal menus,
            // or on the day before for after-midnight menus.
            if (holidayAvailabilityResult != null && holidayAvailabilityResult.isHoliday) {
                val sameDayHoliday = (maybeMenuAvailability.scheduleDay == holidayAvailabilityResult.scheduleDay && !maybeMenuAvailability.isOnlyAfterMidnightAvailability)

                val isAfterMidnight =
                    if (holidayAvailabilityResult.scheduleDay == null) false
                    else (maybeMenuAvailability.scheduleDay ==
                        holidayAvailabilityResult.scheduleDay?.nextDay() &&
                        maybeMenuAvailability.isOnlyAfterMidnightAvailability)

                val hasHoliday = sameDayHoliday || isAfterMidnight
                if (hasHoliday) {
                    hasOverriddenHolidayAvailability = true
                    // An unavailable holiday closes the menu unless the menu already reports
                    // NOT_WORKED_TODAY. An UNKNOWN holiday status keeps the menu's own status.
                    // Closed order types are copied in both branches.
                    if (!holidayAvailabilityResult.isAvailable && maybeMenuAvailability.availabilityStatus != AvailabilityTimeStatus.NOT_WORKED_TODAY) {
                        maybeMenuAvailability.isAvailable = false
                        maybeMenuAvailability.availabilityStatus =
                            if (holidayAvailabilityResult.availabilityStatus == AvailabilityTimeStatus.UNKNOWN)
                                maybeMenuAvailability.availabilityStatus
                            else holidayAvailabilityResult.availabilityStatus
                        maybeMenuAvailability.closedOrderFlow = holidayAvailabilityResult.closedOrderFlow
                    } else {
                        maybeMenuAvailability.closedOrderFlow = holidayAvailabilityResult.closedOrderFlow
                    }

                    // The start is the later of the two starts, but after-midnight menus keep
                    // their own start. With only one start present, the holiday's start wins if it
                    // is set. Example: a holiday start of 12:00 and a menu start of 10:00 give
                    // 12:00.
                    maybeMenuAvailability.startTime = when {

                        (holidayAvailabilityResult.startTime != null && maybeMenuAvailability.startTime != null) ->
                            if (maybeMenuAvailability.isOnlyAfterMidnightAvailability) maybeMenuAvailability.startTime
                            else if (holidayAvailabilityResult.startTime!! <= maybeMenuAvailability.startTime!!)
                                maybeMenuAvailability.startTime
                        else holidayAvailabilityResult.startTime

                        else -> holidayAvailabilityResult.startTime ?: maybeMenuAvailability.startTime
                    }

                    // The end is the earlier of the two ends, unless exactly one side is
                    // overnight; in that case the end of the side that is not overnight is kept.
                    // Example: a holiday end of 20:00 and a menu end of 22:00, neither overnight,
                    // give 20:00.
                    maybeMenuAvailability.endTime = when {
                        (holidayAvailabilityResult.endTime != null && maybeMenuAvailability.endTime != null) ->
                            when {
                                (holidayAvailabilityResult.isOvernight && !maybeMenuAvailability.isOvernight) ->
                                    maybeMenuAvailability.endTime
                                (!holidayAvailabilityResult.isOvernight && maybeMenuAvailability.isOvernight) ->
                                    holidayAvailabilityResult.endTime
                                holidayAvailabilityResult.endTime!! <= maybeMenuAvailability.endTime!! ->
                                    holidayAvailabilityResult.endTime
                                else -> maybeMenuAvailability.endTime
                            }

                        else -> holidayAvailabilityResult.endTime ?: maybeMenuAvailability.endTime
                    }
                }
            }

            // Without a holiday override, a restaurant off-day forces the menu off too, and the
            // menu takes the restaurant's day.
            if (!hasOverriddenHolidayAvailability) {
                if (restaurantAvailability.availabilityStatus == AvailabilityTimeStatus.NOT_WORKED_TODAY) {
                    maybeMenuAvailability.isAvailable = false
                    maybeMenuAvailability.availabilityStatus = AvailabilityTimeStatus.NOT_WORKED_TODAY
                    maybeMenuAvailability.scheduleDay = restaurantAvailability.scheduleDay
                }
            }

            var nextAvailability: AvailabilitySchedule? = null
            // A null menu day falls back to dateTime's weekday.
            val businessDay = maybeMenuAvailability.scheduleDay ?: getDayOfWeek(dateTime)

            // The second element of findAvailabilityFrom's result is the restaurant schedule from
            // which the scan starts, beginning after businessDay.
            var nextDayAvailability = findAvailabilityFrom(restaurantAvailabilities, businessDay.nextDay())?.second

            // Look up to a week ahead for the next day the menu is served
            for (i in 1 until 8) {
                // When there is no schedule, continue also skips the advance at the bottom, so the
                // remaining iterations see null as well and nextAvailability stays null.
                val currentSchedule = nextDayAvailability ?: continue
                val time = LocalTime()
                // Compares the date nearestDateOf gives for that weekday, at the current time,
                // with each holiday's date. The first match in list order is used.
                val holiday = holidays.firstOrNull { nearestDateOf(currentSchedule.scheduleDay, null, time).isSameDay(it.dateTime) }
                // Days with a full-closure holiday are skipped. A null holiday passes, because
                // null is not equal to true.
                if (holiday?.restaurantClosedFlag != true) {
                    if (holiday != null) {
                        val menuAvailability = menuAvailabilities.firstOrNull {
                            when (it.scheduleDay == currentSchedule.scheduleDay) {
                                // Forget for the holiday without availability schedule time
                                true -> if (holiday.getAvailabilityScheduleStartTime() == null || holiday.getAvailabilityScheduleEndTime() == null) true
                                else {

                                    // A menu slot counts when it ends inside the holiday window,
                                    // starts inside it, or covers it. Example: with a holiday
                                    // window of 11:00–15:00, a menu slot of 14:00–18:00 starts
                                    // inside it, so cond2 holds.
                                    val cond1 = it.scheduleEnd.isAfter(holiday.getAvailabilityScheduleStartTime()) &&
                                        it.scheduleEnd.millisOfDay <= holiday.getAvailabilityScheduleEndTime()!!.getMillisOfDay()
                                    val cond2 = it.scheduleStart.millisOfDay >= holiday.getAvailabilityScheduleStartTime()!!.getMillisOfDay() &&
                                        it.scheduleStart.isBefore(holiday.getAvailabilityScheduleEndTime())
                                    val cond3 = it.scheduleStart.millisOfDay <= holiday.getAvailabilityScheduleStartTime()!!.getMillisOfDay() &&
                                        it.scheduleEnd.millisOfDay >= holiday.getAvailabilityScheduleEndTime()!!.getMillisOfDay()

                                    cond1 || cond2 || cond3
                                }
                                false -> false
                            }
                        }
                        if (menuAvailability != null) {
                            // The reported slot is clipped to the holiday window. For example, a
                            // menu slot of 10:00–18:00 with a holiday window of 11:00–15:00 gives
                            // 11:00–15:00.
                            val startTime = if (holiday.getAvailabilityScheduleStartTime() != null && menuAvailability.scheduleStart.isBefore(holiday.getAvailabilityScheduleStartTime())) holiday.getAvailabilityScheduleStartTime()
                            else menuAvailability.scheduleStart
                            val endTime = if (holiday.getAvailabilityScheduleEndTime() != null && menuAvailability.scheduleEnd.isAfter(holiday.getAvailabilityScheduleEndTime())) holiday.getAvailabilityScheduleEndTime()
                            else menuAvailability.scheduleEnd
                            // The clipped slot is rebuilt from the day name and the formatted
                            // start and end times.
                            nextAvailability = AvailabilitySchedule(menuAvailability.scheduleDay.name, formatTimeOfDay(startTime!!), formatTimeOfDay(endTime!!))
                            break
                        }
                    } else {
                        // On a day without a holiday, the first menu entry on that weekday is
                        // taken unchanged.
                        val menuAvailability = menuAvailabilities.firstOrNull { it.scheduleDay == currentSchedule.scheduleDay }
                        if (menuAvailability != null) {
                            nextAvailability = menuAvailability
                            break
                        }
                    }
                }
                // Advances to the schedule found from the weekday after the current one.
                nextDayAvailability = findAvailabilityFrom(
                    restaurantAvailabilities,
                    currentSchedule.scheduleDay.nextDay()
                )?.second
            }
            // Stays null when the scan finds no qualifying day.
            maybeMenuAvailability.nextAvailability = nextAvailability
            return maybeMenuAvailability
        }

        init {
            locationAvailabilityHelper = createRestaurantAvailability(restaurantAvailabilities, holidays)
        }
    }

    /**
     * Restaurant strategy. The regular result comes first, a holiday may then replace it, and
     * finally the next availability is searched.
     */
    class RestaurantAvailabilityStrategy(
            private val restaurantAvailabilities: List<AvailabilitySchedule>,
            private val holidays: List<Holiday>,
            private val settings: AppSettings?
    ) : AvailabilityStrategy, AvailabilityCalculator() {
        override fun getAvailability(dateTime: DateTime): AvailabilityState {

            //first find out regular  availability
            val maybeAvailability = calculateAvailability(null, restaurantAvailabilities, dateTime)

            // Holiday results are filtered by the regular result's day, which is dateTime's
            // weekday when no slot is a candidate.
            val allHolidayAvailability = calculateHolidayAvailability(holidays, maybeAvailability.scheduleDay, dateTime)

            // A holiday is used if it shares the regular schedule day, or if it crosses midnight
            // and is open now.
            val availabilityResult = allHolidayAvailability.firstOrNull { holidayAvailability -> !(holidayAvailability.scheduleDay != maybeAvailability.scheduleDay && (!holidayAvailability.isOvernight || !isOpenFlow(holidayAvailability.availabilityStatus))) }

            // A timed or fully closed holiday replaces the regular result entirely. An UNKNOWN
            // holiday only adds its closed order types to the regular result.
            val resolvedAvailabilityStateResult: AvailabilityResult = if (availabilityResult != null && availabilityResult.isHoliday) {
                if (availabilityResult.availabilityStatus == AvailabilityTimeStatus.UNKNOWN) {
                    //mark as open but do not set start and end time from restaurant schedule
                    maybeAvailability.closedOrderFlow = availabilityResult.closedOrderFlow
                    maybeAvailability
                } else availabilityResult
            } else maybeAvailability
            var nextAvailability: AvailabilitySchedule? = null
            // A null day falls back to dateTime's weekday before the forward scan.
            val businessDay = resolvedAvailabilityStateResult.scheduleDay ?: getDayOfWeek(dateTime)

            var nextDayAvailability = findAvailabilityFrom(restaurantAvailabilities, businessDay.nextDay())?.second

            // Look up to a week ahead for the next working day
            for (i in 1 until 8) {
                val currentSchedule = nextDayAvailability ?: continue
                val time = LocalTime()
                val holiday = holidays.firstOrNull { nearestDateOf(currentSchedule.scheduleDay, null, time).isSameDay(it.dateTime) }

                // Skips full closures. A holiday with both times yields its own window on the
                // holiday's weekday as the next availability; otherwise that day's restaurant
                // schedule is used.
                if (holiday?.restaurantClosedFlag != true) {
                    if (holiday != null && holiday.getAvailabilityScheduleStartTime() != null &&
                        holiday.getAvailabilityScheduleEndTime() != null
                    ) {
                        // The weekday number from the holiday's chronology is mapped to DayOfWeek.
                        // ISO numbering runs from Monday as 1 to Sunday as 7, so the else branch
                        // covers only values outside that range.
                        val availability = AvailabilitySchedule(
                            holiday.dateTime.chronology.dayOfWeek().get(holiday.dateTime.millis)
                                .let {

                                    when (it) {
                                        DateTimeConstants.MONDAY -> DayOfWeek.Monday
                                        DateTimeConstants.TUESDAY -> DayOfWeek.Tuesday
                                        DateTimeConstants.WEDNESDAY -> DayOfWeek.Wednesday
                                        DateTimeConstants.THURSDAY -> DayOfWeek.Thursday
                                        DateTimeConstants.FRIDAY -> DayOfWeek.Friday
                                        DateTimeConstants.SATURDAY -> DayOfWeek.Saturday
                                        DateTimeConstants.SUNDAY -> DayOfWeek.Sunday
                                        else -> {
                                            throw Exception("Invalid day number: $it")
                                        }
                                    }.name

                                },
                            holiday.availabilityScheduleStartTime, holiday.availabilityScheduleEndTime
                        )
                        nextAvailability = availability
                        break
                    } else {
                        if (holiday != null && !holiday.restaurantClosedFlag) {
                            holiday.getAvailabilityScheduleStartTime()
                        }
                        nextAvailability = currentSchedule
                        break
                    }
                }
                // Advances to the schedule found from the weekday after the current one.
                nextDayAvailability = findAvailabilityFrom(restaurantAvailabilities, currentSchedule.scheduleDay.nextDay())?.second
            }

            // The resolved state, whether regular or from a holiday, carries the next availability
            // found; it is null if none was found.
            resolvedAvailabilityStateResult.nextAvailability = nextAvailability
            return resolvedAvailabilityStateResult
        }
    }
}
