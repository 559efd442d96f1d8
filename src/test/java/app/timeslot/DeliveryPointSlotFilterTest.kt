package app.timeslot

import com.lorlalin.shared.data.ui.DeliveryPointTimeSlot
import com.lorlalin.shared.data.ui.LocationDeliveryPoint
import org.junit.Assert.assertEquals
import org.junit.Test

/** The delivery time-slot screen's rule that a slot given as a range is offered at every interval step. */
class DeliveryPointSlotFilterTest {
    private fun slot(id: Int, timeOfDay: String?, start: String?, end: String?) =
        DeliveryPointTimeSlot(id, timeOfDay, null, start, end, emptyList(), null, false, false)

    @Test
    fun aRangeSlotIsExpandedByIntervalUpToItsEnd() {
        val range = slot(1, null, "11:00", "11:40")
        val fixed = slot(2, "13:00", null, null)

        val expanded = DeliveryPointSlotFilter.expandSlotsByInterval(15, listOf(range, fixed))

        // 11:00, 11:15, 11:30, then the end itself, since the next step would pass it; a fixed slot stays as it is.
        assertEquals(listOf("11:00:00", "11:15:00", "11:30:00", "11:40:00", "13:00"), expanded.map { it.timeOfDay })
    }

    @Test
    fun aPointWithoutSlotsOfItsOwnHasItsNestedPointsExpanded() {
        val child = LocationDeliveryPoint(id = 7, timeSlots = listOf(slot(3, null, "09:00", "09:30")))
        val parent = LocationDeliveryPoint(id = 5, deliveryPoints = listOf(child))

        val expanded = DeliveryPointSlotFilter.expandDeliveryPoints(30, listOf(parent)).single()

        assertEquals(emptyList<String?>(), expanded.ownTimeSlots.map { it.timeOfDay })
        assertEquals(listOf("09:00:00", "09:30:00"), expanded.deliveryPoints.single().ownTimeSlots.map { it.timeOfDay })
    }
}
