/*
 * Holds the immutable screen state for picking a delivery time slot: a loading flag, the location,
 * the delivery point rows, the chosen slot and whether the slot can change. Each row is a sealed
 * DeliveryPointItem, so the view can read title, date, selectability, filled status and time slots
 * the same way whichever variant it holds. The default values describe a screen that is still
 * loading and has no rows or selection. The internal constructor means only code in the same
 * module can build a state.
 */
package com.lorlalin.shared.features.location.time_slot

import com.lorlalin.shared.data.ui.DeliveryPointTimeSlot
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.LocationDeliveryPoint
import org.joda.time.DateTime

data class DeliveryTimeSlotState internal constructor(
    val isLoading: Boolean = true,
    val location: Location? = null,
    val deliveryPoints: List<DeliveryPointItem> = listOf(),
    val timeSlotSelection: TimeSlotSelection? = null,
    val canChangeTimeSlot: Boolean = false,
    val expandedDeliveryPointLevel: Int = -1,
) {

    /**
     * Groups the chosen slot with the list it was picked from, a DateTime and an isEarliest flag,
     * so they are always replaced together.
     */
    data class TimeSlotSelection(
        val selectedTimeSlot: DeliveryPointTimeSlot,
        val timeSlots: List<DeliveryPointTimeSlot>,
        val dateTime: DateTime,
        val isEarliest: Boolean
    )

    sealed class DeliveryPointItem {

        abstract val title: String?
        abstract val dateTime: DateTime?
        abstract val isSelectable: Boolean
        abstract val hasValue: Boolean
        abstract val timeSlots: List<DeliveryPointTimeSlot>

        /**
         * Every property comes from selectedPoint, so a null selection gives a null title and
         * date, not selectable, no value and no slots.
         */
        data class SimpleDeliveryPointItem(
            val deliveryPoints: List<LocationDeliveryPoint>,
            val selectedPoint: LocationDeliveryPoint?,
            val availablePointIds: List<String>
        ) : DeliveryPointItem() {

            override val title: String?
                get() = selectedPoint?.label

            override val dateTime: DateTime?
                get() = selectedPoint?.date

            // This is true only when a point is selected and its nested deliveryPoints list is
            // empty, so a null point or a null list gives false because of the == true comparison.
            override val isSelectable: Boolean
                get() = selectedPoint?.deliveryPoints?.isEmpty() == true

            override val hasValue: Boolean
                get() = selectedPoint != null

            override val timeSlots: List<DeliveryPointTimeSlot>
                get() = selectedPoint?.getTimeSlots() ?: listOf()
        }

        /**
         * The title is the text the user typed, and this variant is always selectable with no
         * date.
         */
        data class CustomDeliveryPointItem(
            val deliveryPoint: LocationDeliveryPoint,
            val value: String?
        ) : DeliveryPointItem() {

            override val title: String?
                get() = value

            override val dateTime: DateTime?
                get() = null

            override val isSelectable: Boolean
                get() = true

            /**
             * A null, empty or whitespace-only value such as "  " counts as no value.
             */
            override val hasValue: Boolean
                get() = value.isNullOrBlank().not()

            override val timeSlots: List<DeliveryPointTimeSlot>
                get() = deliveryPoint.getTimeSlots()
        }
    }
}
