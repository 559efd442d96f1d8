package app.deliverypoint

import com.lorlalin.shared.data.ui.DeliveryPointTimeSlot
import com.lorlalin.shared.data.ui.LocationDeliveryPoint

// Lookups in a location's delivery-point tree (the time-slot use case's preselection).

/** The point with the given id, searched depth-first through the nested points; null when none has it. */
fun getPoint(id: Int, points: List<LocationDeliveryPoint>): LocationDeliveryPoint? =
    points.firstNotNullOfOrNull { if (it.id == id) it else getPoint(id, it.deliveryPoints) }

/** The innermost point that offers the given time slot (same slot id); null when none does. */
fun findPoint(timeSlot: DeliveryPointTimeSlot, points: List<LocationDeliveryPoint>): LocationDeliveryPoint? =
    points.firstNotNullOfOrNull { point ->
        findPoint(timeSlot, point.deliveryPoints) ?: point.takeIf { it.getTimeSlots().any { slot -> slot.id == timeSlot.id } }
    }
