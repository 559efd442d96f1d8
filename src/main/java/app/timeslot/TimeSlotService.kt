package app.timeslot

import com.lorlalin.shared.data.ui.DeliveryPointTimeSlot
import com.lorlalin.shared.data.ui.LocationDeliveryPoint
import com.lorlalin.shared.features.location.time_slot.DeliveryTimeSlotState
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotDialog
import com.lorlalin.shared.features.location.time_slot.TimeSlotFinder

interface TimeSlotService {
    /**
     * filterSlots and toBuilder work on untyped lists, so element types are not checked here.
     */
    fun filterSlots(a: String, b: String, c: List<*>): List<*>
    fun filterWithStatus(
        a: List<DeliveryTimeSlotState.PointItem>,
        b: String?,
        c: SelectDeliveryTimeSlotDialog.TimeSlotsFilter
    ): Pair<DeliveryTimeSlotState.FilterResult, Boolean>
    /**
     * findPointSlots and findTimeSlot may return null, so callers must handle no result.
     */
    fun findPointSlots(a: List<LocationDeliveryPoint>, b: LocationDeliveryPoint): List<DeliveryTimeSlotState.PointItem>?
    fun findTimeSlot(a: DeliveryPointTimeSlot): TimeSlotFinder.TimeSlotAvailabilityResult?
    fun toBuilder(a: List<*>): List<*>
}
