package com.lorlalin.shared.data.dataSource.restaurant

import app.api2.Result2
import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.network.model.DayOfWeek
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Filter
import com.lorlalin.shared.data.ui.LocationOrderContext
import com.lorlalin.shared.data.ui.LocationStateOfOrdering
import com.lorlalin.shared.data.ui.Menu
import com.lorlalin.shared.data.ui.MenuFilterWrapper
import com.lorlalin.shared.util.CollectionsUtil
import com.lorlalin.shared.util.getDayOfWeek
import availability.AvailabilityChecks
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.TimeZone

/**
 * Emits Loading, then exactly one Success or error result. An empty menusIdFilter selects every
 * menu, and daily special menus always pass the filter.
 */
fun RestaurantRepository.Impl.getLocationMenuDetails(restaurantId: Int, orderType: OrderType, forTime: DateTime?, splitByMenu: Boolean, menusIdFilter: Set<Int>): Flow<Result2<LocationOrderContext>> = flow {
    emit(Result2.Loading)

    val orderContext = try {
        // take peek of the current location to then pass timeZone and menu list limits if there are for calculating availability
        val tmpLocation = getLocationById(restaurantId, forceRefresh = false)

        // load menus for the required order type
        var menusNoHidden = loadMenus(restaurantId, orderType)
        menusNoHidden = removeHiddenMenuGroups(menusNoHidden)
        // availability of every menu which is not a daily special menu, keyed by menu id
        val finalAvailabilities = buildMap {
            for (menu in menusNoHidden) {
                // Daily special menus get no entry, so they do not affect the next availability
                // moment or the availability passed on for the menus.
                if (!menu.isDailySpecialMenu) {
                    put(
                        menu.id,
                        AvailabilityHelper.createMenuAvailability(
                            menu.availabilitySchedules,
                            tmpLocation.availabilitySchedules,
                            tmpLocation.holidays
                        )
                    )
                }
            }
        }

        // Falls back to the device time zone when the location has none.
        val userTimeZone = tmpLocation.getLocationTimeZone() ?: TimeZone.getDefault()
        // get now, reflecting the time zone of the location
        val now = DateTime(DateTimeZone.forTimeZone(userTimeZone))

        val nextAvailabilityMoment = availabilityCalculator.findNextDeliveryAvailability(
            orderType,
            tmpLocation.getTimeIncrement(orderType),
            finalAvailabilities.values.toList(),
            tmpLocation.getLocationTimeZone(),
            now
        )
        // the next availability moment is ignored when it is not after the requested time or for time slot orders
        val isOrderAheadTimeSlot = run {
            if (nextAvailabilityMoment != null && forTime != null && nextAvailabilityMoment <= forTime) {
                return@run true
            }
            orderType == OrderType.TimeSlotOrder
        }

        val timeAvailability = when {
            nextAvailabilityMoment == null || isOrderAheadTimeSlot -> null
            else -> nextAvailabilityMoment
        }
        // the time which is to be used for passing on to filter any menu items by time
        val filterTime = timeAvailability ?: forTime ?: now

        // the time used for looking up the schedule day
        val scheduleTime = if (splitByMenu) filterTime else now

        // When split by menu, the filter time is used; otherwise now goes through w with the
        // location's increment minutes for this order type, or 0 when it has none.
        val timeForCalculation =
            when {
                splitByMenu -> filterTime
                else -> now.plusMinutes(
                    tmpLocation.getTimeIncrement(
                        orderType
                    )
                        ?: 0
                )
            }

        val menusForFiltering = applyAvailabilityToMenus(
            orderType,
            menusNoHidden,
            tmpLocation.availabilitySchedules,
            tmpLocation.holidays,
            timeForCalculation,
            finalAvailabilities
        )
        var systemAvailability = AvailabilityHelper.createRestaurantAvailability(
            tmpLocation.availabilitySchedules,
            tmpLocation.holidays
        ).getAvailabilityAt(scheduleTime)

        // When the schedule gives no day, the calendar day of scheduleTime is used.
        var availableScheduleDay: DayOfWeek? = systemAvailability.scheduleDay
        if (availableScheduleDay == null) {
            availableScheduleDay = getDayOfWeek(scheduleTime)
        }

        // systemAvailability is replaced with the value at now, so mobileOrderingDisabled below
        // reflects the current moment, not scheduleTime.
        systemAvailability = AvailabilityHelper.createRestaurantAvailability(
            tmpLocation.availabilitySchedules,
            tmpLocation.holidays
        ).getAvailabilityAt(now)
        val availableScheduleDayForNow = systemAvailability.scheduleDay ?: getDayOfWeek(now)
        val orderAvailable = AvailabilityHelper.hasOtherDayAvailability(
            menusForFiltering, availableScheduleDayForNow
        )
        // True only when no menu is orderable, the location is available now and mobile ordering
        // is off.
        val mobileOrderingDisabled = !orderAvailable && systemAvailability.isAvailable && !tmpLocation.isMobileOrderingFlag

        val filterPredicate: (Menu) -> Boolean = {
            menusIdFilter.isEmpty() || menusIdFilter.contains(it.id) || it.isDailySpecialMenu
        }

        // the filter also carries the filter time, so that it is known which filtering was used to display the items
        var preFilter = Filter(tmpLocation, filterTime, orderType, menusForFiltering.map { MenuFilterWrapper(filterPredicate(it), it) })

        // Kept separate from preFilter, which still lists every menu with its selection flag.
        var finalMenusForFiltering = menusForFiltering.filter(filterPredicate)

        // Daily specials are ignored here, so a selection with no menus, or only daily specials,
        // counts as all unavailable and falls back to all menus.
        val allUnavailable = finalMenusForFiltering.none {
            !it.isDailySpecialMenu && !AvailabilityChecks.isUnavailable(it.availabilityStatus)
        }
        // when none of the selected menus is available, all menus are shown
        if (allUnavailable) {
            preFilter = Filter(tmpLocation, filterTime, orderType, menusForFiltering.map { MenuFilterWrapper(true, it) })
            finalMenusForFiltering = menusForFiltering
        }

        val menusForNullificationUntilSoldOutStatusIsCalculated =
            when {
                orderType == OrderType.TimeSlotOrder && mobileOrderingDisabled -> emptyList<Menu>()
                // split menu list
                splitByMenu -> AvailabilityHelper.rearrangeMenusDueToAvailability(
                    availableScheduleDay,
                    orderType,
                    finalMenusForFiltering
                )
                else -> {
                    val menuGroupsForFiltering =
                        filterMenuGroupsByAvailability(
                            finalMenusForFiltering,
                            orderType
                        )
                    // Without splitting, the remaining groups are merged into a single menu with
                    // ids -1 and empty strings.
                    CollectionsUtil.listOf(Menu(-1, -1, "", "", menuItemGroups = menuGroupsForFiltering))
                }
            }
        // set the sold out state of the menu item groups
        menusForNullificationUntilSoldOutStatusIsCalculated.forEach {
            // The sold-out state is set on the same groups that are emitted below, so this must
            // run before the emit.
            setSoldOutStateFromMenuItemGroups(restaurantId, it.menuItemGroups)
        }
        val allProductsUnavailable = finalMenusForFiltering.none {
            AvailabilityChecks.isAvailable(it.availabilityStatus)
        }

        // Branch order is the priority: missing products win over view-only mode, and view-only
        // mode wins over order availability.
        val state = when {
            allProductsUnavailable && AvailabilityChecks.requiresAvailableProducts(orderType) -> LocationStateOfOrdering.ORDER_UNAVAILABLE
            tmpLocation.isBrowseOnly() -> LocationStateOfOrdering.VIEW_ONLY_MODE
            orderAvailable -> LocationStateOfOrdering.ORDER_AVAILABLE
            tmpLocation.isMobileOrderingFlag -> LocationStateOfOrdering.PRE_ORDER_AVAILABLE
            mobileOrderingDisabled -> LocationStateOfOrdering.ORDER_UNAVAILABLE
            else -> LocationStateOfOrdering.PRE_ORDER_UNAVAILABLE
        }

        LocationOrderContext(tmpLocation, menusForNullificationUntilSoldOutStatusIsCalculated, preFilter, state)
    } catch (e: Exception) {
        emit(toErrorResult(e))
        return@flow
    }
    emit(Result2.Success(orderContext))
}
