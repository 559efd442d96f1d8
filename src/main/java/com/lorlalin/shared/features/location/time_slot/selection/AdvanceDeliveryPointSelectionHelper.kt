package com.lorlalin.shared.features.location.time_slot.selection

import availability.isAvailable
import availability.isAvailableSoon
import app.logging.Logger
import app.timeslot.DeliveryPointSlotFilter
import app.timeslot.DeliveryPointSlotFilter.Companion.expandDeliveryPoints
import app.timeslot.DeliveryPointSlotFilter.Companion.expandSlotsByInterval
import app.timeslot.TimeSlotPairComparator
import app.timeslot.TimeSlotService
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.SettingName
import com.lorlalin.shared.data.ui.DeliveryPointTimeSlot
import com.lorlalin.shared.data.ui.DeliveryPointType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.LocationDeliveryPoint
import com.lorlalin.shared.features.location.time_slot.DeliveryTimeSlotState
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotDialog.TimeSlotsFilter
import com.lorlalin.shared.features.location.time_slot.TimeSlotFinder
import com.lorlalin.shared.util.formatTimeOfDay
import com.lorlalin.shared.util.plusDays
import com.lorlalin.shared.util.getDayOfWeek
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * lookaheadDays sets how many days past today are searched: getAvailablePointIds checks offsets 0
 * through lookaheadDays inclusive, and toBuilder uses lookaheadDays - 1 for one-time events.
 */
class AdvanceDeliveryPointSelectionHelper(
    private val lookaheadDays: Int,
    private val location: Location,
    private val timeSlotAvailabilityChecker: TimeSlotFinder,
) : TimeSlotService {
    /**
     * The TimeIntervals setting is parsed as minutes; a missing or non-numeric value falls back to
     * 15, which becomes the step used to expand slots and points.
     */
    private val timeIntervalMinutes = location.findSettingValue(SettingName.TimeIntervals, null)?.toIntOrNull() ?: 15
    /**
     * Extra minutes added to "now" in getTimeSlotSelection when the last item has a timeless slot;
     * 0 when the location defines no increment for time-slot orders.
     */
    private val timeSlotOrderOffset = location.getTimeIncrement(OrderType.TimeSlotOrder) ?: 0
    /**
     * Provides the expansion and filtering helpers that toBuilder calls inside its
     * with(timeSlotGenerator) scope.
     */
    private val timeSlotGenerator =
        DeliveryPointSlotFilter(
            timeSlotAvailabilityChecker,
            location.isMobileOrderingFlag,
        )

    /**
     * Built anew on every read, so it moves forward during a call; methods that need one instant
     * for a whole pass read it once into a local. The restaurant's time zone is used, falling back
     * to the JVM default when none is set.
     */
    private val currentTime: DateTime
        get() = DateTime(DateTimeZone.forTimeZone(location.restaurantTimeZone ?: TimeZone.getDefault()))

    /**
     * The third argument is true only when the slot has a date later than now; a slot with no date
     * counts as not in the future.
     */
    override fun findTimeSlot(timeSlot: DeliveryPointTimeSlot): TimeSlotFinder.TimeSlotAvailabilityResult? =
        timeSlotAvailabilityChecker.findAvailability(
            timeSlot,
            currentTime,
            timeSlot.date?.isAfter(currentTime) ?: false,
        )

    /**
     * Returns new copies and leaves the input points unchanged. One-time events and all other
     * point types are expanded differently, and some one-time events are dropped entirely.
     */
    override fun toBuilder(deliveryPoints: List<LocationDeliveryPoint>): List<LocationDeliveryPoint> {
        // Read once so that every point in this pass is filtered against the same instant.
        val deliveryTimeValid = currentTime
        return with(timeSlotGenerator) {
            buildList<LocationDeliveryPoint> {
                deliveryPoints.forEach {
                    // One-time events are anchored to the date of their first own slot rather than
                    // to a rolling window.
                    val timeless = it.type == DeliveryPointType.OneTimeEvent

                    if (timeless) {
                        val slot = it.ownTimeSlots.firstOrNull()?.date
                        // lookaheadDays 3 gives now plus 2 days; 0 gives now.
                        val maxDays = deliveryTimeValid.plusDays((if (lookaheadDays != 0) (lookaheadDays - 1) else 0))
                        // isRepeating is resolved in the with(timeSlotGenerator) scope; it decides
                        // between the end of the lookahead window and the current instant as the
                        // cutoff.
                        val dt = if (isRepeating) maxDays else deliveryTimeValid
                        // The event is kept only if its first slot has a date and that date is
                        // before the cutoff; otherwise nothing is added for it, so it disappears
                        // from the result.
                        if (slot != null && dt.isAfter(slot)) {
                            val supportedSlots =
                                expandSlotsByInterval(
                                    timeIntervalMinutes,
                                    it.ownTimeSlots,
                                )
                            // The copy takes the first slot's date as its own date, along with
                            // interval-expanded children and slots.
                            add(
                                it.copy(
                                    deliveryPoints = expandDeliveryPoints(timeIntervalMinutes, it.deliveryPoints),
                                    timeSlots = supportedSlots,
                                    date = slot,
                                ),
                            )
                        }
                    } else {
                        // Recurring points are first split into interval-sized slots, and the
                        // split slots are then filtered against the current instant and the
                        // lookahead window.
                        val supportedSlots =
                            expandSlotsByInterval(
                                timeIntervalMinutes,
                                it.ownTimeSlots,
                            )
                        val filteredSlots =
                            filterSlotsAvailable(
                                supportedSlots,
                                deliveryTimeValid,
                                lookaheadDays,
                            )

                        // Children are expanded with the same interval, window and instant, so the
                        // whole subtree uses one time base.
                        add(
                            it.copy(
                                deliveryPoints =
                                    expandPointsWithTime(
                                        lookaheadDays,
                                        timeIntervalMinutes,
                                        it.deliveryPoints,
                                        deliveryTimeValid,
                                    ),
                                timeSlots = filteredSlots,
                            ),
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns the items from the outermost list down to the selected point, or the default items
     * for the top-level list when the id is not found anywhere in the tree.
     */
    override fun findSelectionPath(
        selectedPointId: String,
        rootPointId: String?,
        points: List<LocationDeliveryPoint>,
    ): List<DeliveryTimeSlotState.DeliveryPointItem> {
        Logger.d("TimeSlots findSelectionPath Start")
        val path =
            findSelectionPathInternal(
                selectedPointId,
                rootPointId,
                points,
                mutableListOf(),
            )
        Logger.d("TimeSlots findSelectionPathInternal Finished")
        // fall back to the default selection when no path leads to the selected point
        return if (path.isEmpty()) {
            findPointSlots(points, null)
        } else {
            path
        }
    }

    /**
     * Depth-first search that shares one mutable result list across the recursion. A subtree
     * without a match returns an empty list and leaves result untouched. Items are added only once
     * a match is found, so result holds nothing but the path.
     */
    private fun findSelectionPathInternal(
        selectedPointId: String,
        rootPointId: String?,
        points: List<LocationDeliveryPoint>,
        result: MutableList<DeliveryTimeSlotState.DeliveryPointItem>,
    ): List<DeliveryTimeSlotState.DeliveryPointItem> {
        // The first match in list order wins; later siblings are not searched once a return
        // happens.
        points.forEach { item ->
            if ("${item.id}" == selectedPointId) {
                when (item.type) {
                    DeliveryPointType.Point,
                    DeliveryPointType.OneTimeEvent,
                    -> {
                        // The matched point becomes the selected entry of its own level.
                        result +=
                            DeliveryTimeSlotState.DeliveryPointItem.SimpleDeliveryPointItem(
                                deliveryPoints = points,
                                selectedPoint = item,
                                availablePointIds = getAvailablePointIds(points, currentTime),
                            )
                        // When the matched point has children, the next level's default item is
                        // added from findPointSlots, so the UI shows what to pick next.
                        if (item.deliveryPoints.isNotEmpty()) {
                            result.addAll(
                                findPointSlots(
                                    item.deliveryPoints,
                                    item,
                                ),
                            )
                        }
                    }

                    else -> {
                        // For other types with children, the point is shown as selected and its
                        // first child is offered as a custom entry with no value yet.
                        if (item.deliveryPoints.isNotEmpty()) {
                            result +=
                                DeliveryTimeSlotState.DeliveryPointItem.SimpleDeliveryPointItem(
                                    deliveryPoints = points,
                                    selectedPoint = item,
                                    availablePointIds = getAvailablePointIds(points, currentTime),
                                )
                            result +=
                                DeliveryTimeSlotState.DeliveryPointItem.CustomDeliveryPointItem(
                                    item.deliveryPoints.first(),
                                    null,
                                )
                        } else {
                            // A leaf of another type becomes a custom item whose value is
                            // rootPointId.
                            result +=
                                DeliveryTimeSlotState.DeliveryPointItem.CustomDeliveryPointItem(
                                    deliveryPoint =
                                        item,
                                    value =
                                        rootPointId,
                                )
                        }
                    }
                }
                // Returning here stops the loop; ancestors then prepend their own entries on the
                // way back up.
                return result
            } else if (findSelectionPathInternal(
                    selectedPointId,
                    rootPointId,
                    item.deliveryPoints,
                    result,
                ).isNotEmpty()
            ) {
                // Inserting at index 0 while the recursion unwinds puts the path in root-first
                // order. For a match two levels deep, the grandparent's item ends up first, then
                // the parent's, then the matched point's items.
                result.add(
                    index = 0,
                    DeliveryTimeSlotState.DeliveryPointItem.SimpleDeliveryPointItem(
                        deliveryPoints = points,
                        selectedPoint = item,
                        availablePointIds = getAvailablePointIds(points, currentTime),
                    ),
                )
                return result
            }
        }
        // An empty list tells the caller that this branch has no match.
        return emptyList()
    }

    /**
     * A selected point of type Point always gets one plain list item with nothing selected.
     * Otherwise a lone AutoComplete or FreeForm child becomes a custom input item; any other case,
     * including an empty list or several children, gets a plain list item.
     */
    override fun findPointSlots(
        deliveryPoints: List<LocationDeliveryPoint>,
        selectedPoint: LocationDeliveryPoint?,
    ): List<DeliveryTimeSlotState.DeliveryPointItem> =
        if (selectedPoint?.type == DeliveryPointType.Point) {
            listOf(
                DeliveryTimeSlotState.DeliveryPointItem.SimpleDeliveryPointItem(
                    deliveryPoints = deliveryPoints,
                    selectedPoint = null,
                    availablePointIds = getAvailablePointIds(deliveryPoints, currentTime),
                ),
            )
        } else {
            // singleOrNull is null for zero or several children, which sends those cases to the
            // plain list branch.
            val deliveryPoint = deliveryPoints.singleOrNull()
            listOf(
                when (deliveryPoint?.type) {
                    DeliveryPointType.AutoComplete,
                    DeliveryPointType.FreeForm,
                    ->
                        DeliveryTimeSlotState.DeliveryPointItem.CustomDeliveryPointItem(
                            deliveryPoint = deliveryPoint,
                            value = null,
                        )

                    else ->
                        DeliveryTimeSlotState.DeliveryPointItem.SimpleDeliveryPointItem(
                            deliveryPoints = deliveryPoints,
                            selectedPoint = null,
                            availablePointIds = getAvailablePointIds(deliveryPoints, currentTime),
                        )
                },
            )
        }

    /**
     * Keeps the points that are available on at least one day from today to lookaheadDays days
     * ahead, and returns their ids. lookaheadDays 2 checks offsets 0, 1 and 2; the first available
     * day ends the search for that point.
     */
    private fun getAvailablePointIds(
        list: List<LocationDeliveryPoint>,
        defaultDate: DateTime,
    ): List<String> {
        val validOrder = currentTime
        val accumulator = timeSlotAvailabilityChecker
        // The day that later offsets are counted from, derived from the current instant.
        val orderDate = accumulator.resolveDayOfWeek(validOrder)
        return list.filter { deliveryPoint ->
            (0..lookaheadDays)
                .any { dayOffset ->
                    // the configured date only applies to the following days, today always uses the given date
                    val possibleDate = accumulator.earliestOpening(orderDate.plusDays(dayOffset)).takeIf { dayOffset > 0 }
                    val checkDate =
                        when (dayOffset) {
                            // For later days, the schedule's earliest opening is used when it
                            // exists; otherwise the check falls on midnight of defaultDate plus
                            // the offset. With offset 1 and no opening, a defaultDate at 14:30
                            // gives midnight of the next day.
                            0 -> possibleDate ?: defaultDate
                            else -> possibleDate ?: defaultDate.withTimeAtStartOfDay().plusDays(dayOffset)
                        }
                    isAvailableAt(
                        dateTime = checkDate,
                        deliveryPoint = deliveryPoint,
                    )
                }
        }.map { it.idString() }
    }

    /**
     * Picks the time slot to preselect for the last selected delivery point and tells whether
     * there is more than one available slot to choose from.
     */
    override fun getTimeSlotSelection(
        deliveryPointSelection: List<DeliveryTimeSlotState.DeliveryPointItem>,
        selectedSlotId: String?,
        filter: TimeSlotsFilter?,
    ): Pair<DeliveryTimeSlotState.TimeSlotSelection?, Boolean> {
        // Expects a non-empty selection, since last() throws NoSuchElementException on an empty
        // list.
        val lastSelectedPoint = deliveryPointSelection.last()
        // Points with no value or that cannot be selected have no slot to preselect.
        if (!lastSelectedPoint.hasValue || !lastSelectedPoint.isSelectable) return Pair(null, false)
        val hasTimelessDate = lastSelectedPoint.timeSlots.any { it.isTimeless }
        // With a timeless slot present, the order offset pushes the earliest acceptable time
        // forward: an offset of 30 at 12:00 means slots ending before 12:30 are dropped.
        val deliveryTimeValid =
            if (hasTimelessDate) {
                currentTime.plusMinutes(timeSlotOrderOffset)
            } else {
                currentTime
            }
        // Slots missing a date or a time of day are kept without any check.
        val timeSlots =
            lastSelectedPoint
                .timeSlots
                .filter { slot ->
                    val slotDate = slot.date
                    val slotTime = slot.timeOfDayLocal
                    if (slotDate != null && slotTime != null) {
                        val finalDate = slotDate.withTime(slotTime)
                        val dayOfWeek = getDayOfWeek(finalDate)
                        // When the schedule matches this day and time, the slot's end is moved to
                        // the next day, which keeps a slot that runs past midnight in the list.
                        val tomorrow =
                            timeSlotAvailabilityChecker.matchesSchedule(
                                dayOfWeek,
                                slotTime,
                            ) == true
                        val endDate = if (tomorrow) finalDate.plusDays(1) else finalDate

                        // A slot survives if it ends at or after the threshold. The
                        // earliest-ready-time filter drops only its own slot when that slot ends
                        // before the filter's ready time; all other slots pass.
                        deliveryTimeValid <= endDate &&
                            when (filter) {
                                is TimeSlotsFilter.ByEarliestReadyTimeFilter ->
                                    (
                                        endDate >= filter.earliestReadyTime ||
                                            slot.id != filter.timeSlotId
                                    )

                                null -> true
                            }
                    } else {
                        true
                    }
                }
        // Returns slots that have an availability result, in comparator order.
        val availableSlots = mapTimeSlotsToAvailability(timeSlots)
        return if (availableSlots.isNotEmpty()) {
            // Several entries can share the selected identifier; the one with the earliest
            // delivery time is used.
            val matchSelectedSlot = availableSlots.filterKeys { it.identifier == selectedSlotId }.entries
                .minByOrNull { (_, v) -> v.deliveryDateTime.millis }

            val matchSelectedSlotKey = matchSelectedSlot?.key
            val matchSelectedSlotValue = matchSelectedSlot?.value
            // minBy cannot throw here because this branch runs only when availableSlots is not
            // empty.
            val earliestSlot = availableSlots.minBy { it.value.deliveryDateTime.millis }

            // use the default current date which is the slot that can be the earliest
            val nextAvailableTimeOfDay = deliveryTimeValid.toLocalTime()
            val startOfDay = deliveryTimeValid.withTimeAtStartOfDay()
            val withHour = startOfDay.withHourOfDay(nextAvailableTimeOfDay.getHourOfDay())
            val withMinute = withHour.withMinuteOfHour(nextAvailableTimeOfDay.getMinuteOfHour())
            var earliestReadyTime = withMinute.plusMinutes(1)
            var slotToSelect =
                timeSlotAvailabilityChecker.findFirstSlot(
                    earliestReadyTime,
                    ArrayList(timeSlots),
                    location = location,
                )?.copy(
                    startTime = formatTimeOfDay(earliestReadyTime.toLocalTime()),
                    isEarliestAutoGenerated = true,
                )

            // never suggest a time before the earliest ready time of the filtered slot
            if (filter is TimeSlotsFilter.ByEarliestReadyTimeFilter &&
                slotToSelect?.id == filter.timeSlotId &&
                earliestReadyTime < filter.earliestReadyTime
            ) {
                // The filter's ready time replaces the computed one only when it is later and the
                // slot found was the filtered one; the search is then run again from the new time.
                earliestReadyTime = filter.earliestReadyTime
                slotToSelect =
                    timeSlotAvailabilityChecker.findFirstSlot(
                        earliestReadyTime,
                        ArrayList(timeSlots),
                        location = location,
                    )?.copy(
                        startTime = formatTimeOfDay(earliestReadyTime.toLocalTime()),
                        isEarliestAutoGenerated = true,
                    )
            }

            // Null when no slot fits the earliest ready time.
            val defaultTime =
                slotToSelect?.let {
                    DeliveryTimeSlotState.TimeSlotSelection(
                        selectedTimeSlot = it,
                        timeSlots = emptyList(),
                        dateTime = earliestReadyTime,
                        isEarliest = true,
                    )
                }

            defaultTime?.let {
                if (it.selectedTimeSlot.identifier != earliestSlot.key.identifier) {
                    when (lastSelectedPoint) {
                        is DeliveryTimeSlotState.DeliveryPointItem.CustomDeliveryPointItem -> {
                            val deliveryPoint = lastSelectedPoint.deliveryPoint
                            deliveryPoint.setTimeSlots(
                                deliveryPoint.getTimeSlots()
                                    .toMutableList()
                                    .apply { removeIf { slot -> slot.isEarliestAutoGenerated } }
                                    .apply {
                                        add(0, it.selectedTimeSlot)
                                    })
                        }

                        is DeliveryTimeSlotState.DeliveryPointItem.SimpleDeliveryPointItem ->
                            lastSelectedPoint.selectedPoint?.let {
                                // Simple items without a selected point, or whose point returns no
                                // slot list, are left alone.
                                if (it.getTimeSlots() != null) {
                                    it.setTimeSlots(
                                        it.getTimeSlots()
                                            .toMutableList()
                                            .apply { removeIf { slot -> slot.isEarliestAutoGenerated } }
                                            .apply {
                                                add(0, defaultTime.selectedTimeSlot)
                                            })
                                }
                            }

                        else -> {
                        }
                    }
                }
            }

            // Priority: the slot matching selectedSlotId, then the generated default if it differs
            // from the earliest, then the earliest available slot. A matched slot counts as
            // earliest only if it is the earliest slot and no different default was generated.
            val selectedSlot =
                if (matchSelectedSlotKey != null && matchSelectedSlotValue != null) {
                    DeliveryTimeSlotState.TimeSlotSelection(
                        selectedTimeSlot = matchSelectedSlotKey,
                        timeSlots = availableSlots.keys.toList(),
                        dateTime = matchSelectedSlotValue.deliveryDateTime,
                        isEarliest =
                            matchSelectedSlotKey.identifier == earliestSlot.key.identifier &&
                                (defaultTime == null || defaultTime.selectedTimeSlot.identifier == matchSelectedSlotKey.identifier),
                    )
                } else if (defaultTime != null && defaultTime.selectedTimeSlot.identifier != earliestSlot.key.identifier) {
                    DeliveryTimeSlotState.TimeSlotSelection(
                        selectedTimeSlot = defaultTime.selectedTimeSlot,
                        timeSlots = availableSlots.keys.toList(),
                        dateTime = defaultTime.dateTime,
                        isEarliest = defaultTime.isEarliest,
                    )
                } else {
                    DeliveryTimeSlotState.TimeSlotSelection(
                        selectedTimeSlot = earliestSlot.key,
                        timeSlots = availableSlots.keys.toList(),
                        dateTime = earliestSlot.value.deliveryDateTime,
                        isEarliest = true,
                    )
                }

            // The second value tells whether the user has more than one available slot to choose
            // from.
            Pair(
                first = selectedSlot,
                second = availableSlots.size > 1,
            )
        } else {
            Pair(
                first = null,
                second = false,
            )
        }
    }

    /**
     * Slots dated after now are checked at their own date, and all others at now. Slots with no
     * availability result are dropped, and the rest are sorted by TimeSlotPairComparator.
     * associate keeps that order; if a slot appears twice, the later value wins.
     */
    fun mapTimeSlotsToAvailability(timeSlots: List<DeliveryPointTimeSlot>) =
        timeSlots.map { slot ->
            val scheduledDate: DateTime =
                slot
                    .date
                    ?.takeIf { it.isAfter(currentTime) }
                    ?: currentTime
            // True only when the slot's own date was kept, meaning it is later than now.
            val isTomorrow = scheduledDate.isAfter(currentTime)
            slot to timeSlotAvailabilityChecker.findAvailability(slot, scheduledDate, isTomorrow)
        }
            .filterNot { (_, result) -> result == null }
            .sortedWith(TimeSlotPairComparator())
            .associate { (slot, result) -> slot to result!! }

    /**
     * Answers whether a point or any of its descendants has a usable slot at dateTime.
     */
    private fun isAvailableAt(
        dateTime: DateTime,
        deliveryPoint: LocationDeliveryPoint,
    ): Boolean {
        val deliveryTimeValid = currentTime
        // True for any calendar day other than today; it is passed on as showPastSlots, so on
        // later days slot times that have already passed today do not rule a slot out.
        val isLaterDay =
            dateTime.getYear() != deliveryTimeValid.getYear() ||
                dateTime.dayOfYear().get() != deliveryTimeValid.dayOfYear().get()
        val dateIgnoringTimeOfDay = isLaterDay
        return when (deliveryPoint.type.ordinal) {
            // Types at these ordinal positions recurse into their children when they have any, and
            // count as available on a non-null availability result alone.
            0,
            3,
            -> {
                if (deliveryPoint.deliveryPoints.isNotEmpty()) {
                    deliveryPoint
                        .deliveryPoints
                        .any { isAvailableAt(dateTime, it) }
                } else {
                    deliveryPoint
                        .getTimeSlots()
                        .any {
                            timeSlotAvailabilityChecker.findAvailability(
                                timeSlot = it,
                                atDateTime = dateTime,
                                showPastSlots = dateIgnoringTimeOfDay,
                            ) != null
                        }
                }
            }

            else -> {
                (if (deliveryPoint.deliveryPoints.isEmpty()) {
                    deliveryPoint.getTimeSlots()
                } else {
                    deliveryPoint
                        .deliveryPoints
                        .first()
                        .getTimeSlots()
                })
                    .any { slot ->
                        val status =
                            timeSlotAvailabilityChecker.findAvailability(
                                timeSlot = slot,
                                atDateTime = dateTime,
                                showPastSlots = dateIgnoringTimeOfDay,
                            )?.menuAvailability?.availabilityStatus
                        isAvailable(status) || isAvailableSoon(status)
                    }
            }
        }
    }
}
