package app.timeslot

import com.lorlalin.shared.data.ui.DeliveryPointTimeSlot
import com.lorlalin.shared.data.ui.LocationDeliveryPoint
import com.lorlalin.shared.features.location.time_slot.DeliveryTimeSlotState
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotDialog
import com.lorlalin.shared.features.location.time_slot.TimeSlotFinder

/**
 * The delivery-point and time-slot selection that the time-slot use case and view model run
 * (AdvanceDeliveryPointSelectionHelper implements it). filterSlots and filterWithStatus are the
 * view model's names for findSelectionPath and getTimeSlotSelection.
 */
interface TimeSlotService {
    /** The points with their slots expanded by interval and filtered to the days ahead. */
    fun toBuilder(deliveryPoints: List<LocationDeliveryPoint>): List<LocationDeliveryPoint>

    /** The selection path from the top level down to the point with the given id; value is a custom point's text. */
    fun findSelectionPath(selectedPointId: String, value: String?, points: List<LocationDeliveryPoint>): List<DeliveryTimeSlotState.DeliveryPointItem>

    /** The next level to choose from under selectedPoint (or the top level when it is null). */
    fun findPointSlots(deliveryPoints: List<LocationDeliveryPoint>, selectedPoint: LocationDeliveryPoint?): List<DeliveryTimeSlotState.DeliveryPointItem>

    /** The slot to preselect for the last selected point, and whether there is more than one to choose from. */
    fun getTimeSlotSelection(
        deliveryPointSelection: List<DeliveryTimeSlotState.DeliveryPointItem>,
        selectedSlotId: String?,
        filter: SelectDeliveryTimeSlotDialog.TimeSlotsFilter?,
    ): Pair<DeliveryTimeSlotState.TimeSlotSelection?, Boolean>

    /** Null when the slot has no availability now. */
    fun findTimeSlot(timeSlot: DeliveryPointTimeSlot): TimeSlotFinder.TimeSlotAvailabilityResult?

    fun filterSlots(selectedPointId: String, value: String?, points: List<LocationDeliveryPoint>) =
        findSelectionPath(selectedPointId, value, points)

    fun filterWithStatus(
        deliveryPointSelection: List<DeliveryTimeSlotState.DeliveryPointItem>,
        selectedSlotId: String?,
        filter: SelectDeliveryTimeSlotDialog.TimeSlotsFilter?,
    ) = getTimeSlotSelection(deliveryPointSelection, selectedSlotId, filter)
}
