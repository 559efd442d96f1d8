/*
 * Builds the list of order times. It starts from the first range's earliest time, or from the
 * filter's selected date, and steps forward by the location's time interval. Each step is snapped
 * to that interval counted from midnight. A time is kept when any helper reports it open and it
 * falls inside its day's range, if that day has one.
 */
package com.lorlalin.shared.features.order.list.dialogs

import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import com.lorlalin.shared.data.network.model.SettingName
import com.lorlalin.shared.domain.UseCase
import kotlinx.coroutines.CoroutineDispatcher
import org.joda.time.DateTime
import org.joda.time.Duration
import app.logging.Logger
import mathutil.MathUtils
import org.joda.time.DateTimeUtils

class FormAvailabilityListUseCase constructor(
    dispatcher: CoroutineDispatcher
) : UseCase<FormAvailabilityListRequest, FormAvailabilityListResult>(dispatcher) {

    override fun execute(parameters: FormAvailabilityListRequest): FormAvailabilityListResult {
        Logger.forest.log("Availability list: Start")
        val availabilityRanges = mutableListOf<DateTime>()
        val filter = parameters.filter.also {
            it.location.updateOrderType(parameters.orderType)
        }
        filter.location.updateSettings()
        // The interval is in minutes and comes from the TimeIntervals setting for this order type;
        // a missing, non-numeric or zero value becomes 15.
        val interval = filter.location.getSetting(
            SettingName.TimeIntervals,
            parameters.orderType
        )?.toIntOrNull().takeIf { it != 0 } ?: 15
        val earliestTimeList = parameters.earliestTimeList

        // A null or empty range list falls back to the selected date; the start is then added
        // without the open or range checks that later slots get.
        val startDate = earliestTimeList?.firstOrNull()?.firstAvailability ?: filter.selectedDate

        var baseDateTime = startDate
        availabilityRanges.add(startDate)
        var nextDateTime = startDate
        // Each pass walks until a slot lands on a new date, so seven passes cover the start day,
        // the six days after it, and the first slot of the seventh.
        for (day in 1..7) {
            var isOpenOnDate = false
            do {
                nextDateTime = nextDateTime.plusMinutes(interval)
                // Snap the stepped time to the interval grid counted from the start of its day
                val startOfDay = nextDateTime.dayOfMonth().roundFloorCopy()
                // Example with interval 15: from 10:07 the step reaches 10:22, which is 622
                // minutes or 41.47 intervals after midnight; roundToInt makes that a whole count,
                // so checkDate lands on a quarter hour.
                val checkDate =
                    startOfDay.plusMinutes((MathUtils.roundToInt((Duration(startOfDay, nextDateTime).millis/60_000.0 / interval)) * interval))

                isOpenOnDate = parameters.availabilityHelpers.values.any { availabilityHelper ->
                    availabilityHelper.getAvailabilityAt(checkDate).getAvailabilityStatus() == AvailabilityTimeStatus.IS_OPENED
                }
                if (isOpenOnDate) {
                    // The range for a slot's day is the first range whose earliest time has the
                    // same date; a day without one puts no limit on slots.
                    val subRange = earliestTimeList?.firstOrNull {
                        it.firstAvailability.toLocalDate() == checkDate.toLocalDate()
                    }
                    // Both ends are inclusive; equality is compared in milliseconds.
                    if (subRange == null || ((subRange.firstAvailability.isBefore(checkDate) || subRange.firstAvailability.millis == DateTimeUtils.getInstantMillis(checkDate)) && (subRange.lastAvailability.isAfter(checkDate) || subRange.lastAvailability.millis == DateTimeUtils.getInstantMillis(checkDate)))) {
                        availabilityRanges.add(checkDate)
                    }
                }
                // Being open only decides whether the slot is added; the walk ends only when the
                // date changes, and baseDateTime then moves to the new day.
                isOpenOnDate =
                    if (baseDateTime.toLocalDate() != checkDate.toLocalDate()) {
                        baseDateTime = checkDate
                        false
                    } else {
                        true
                    }
                nextDateTime = checkDate
            } while (isOpenOnDate)
        }
        Logger.forest.log("Availability list: End")

        return FormAvailabilityListResult(availabilityRanges = availabilityRanges, filter  = filter, earliestTimeList  = earliestTimeList)
    }
}

// The location's settings are looked up per order type (findSettingValue), so choosing the order type and
// refreshing the settings leave nothing to update.
private fun com.lorlalin.shared.data.ui.Location.updateOrderType(orderType: com.lorlalin.shared.data.network.model.OrderType) = Unit
private fun com.lorlalin.shared.data.ui.Location.updateSettings() = Unit
private fun com.lorlalin.shared.data.ui.Location.getSetting(name: SettingName, orderType: com.lorlalin.shared.data.network.model.OrderType?) =
    findSettingValue(name, orderType)
private fun app.availability.AvailabilityState.getAvailabilityStatus() = availabilityStatus
