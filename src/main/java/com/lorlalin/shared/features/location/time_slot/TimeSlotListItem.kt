/*
 * Models each row kind of the time slot list as a sealed hierarchy, which lets a when over
 * TimeSlotListItem be exhaustive. Each item reports a level: a fixed 0 for section headers, the
 * loader and both placeholders, Int.MAX_VALUE for the time slot section, and a constructor value
 * for the delivery point header and the simple, auto-complete and custom delivery point sections.
 */
package com.lorlalin.shared.features.location.time_slot

import com.lorlalin.shared.data.ui.LocationDeliveryPoint
import com.lorlalin.shared.features.location.time_slot.DeliveryTimeSlotState.DeliveryPointItem
import org.joda.time.DateTime

sealed class TimeSlotListItem {
    abstract val level: Int

    data class SectionHeader(
            val id: Int,
            val title: String) : TimeSlotListItem() {
        override val level = 0
    }

    /**
     * Section used to show ordering time.
     */
    data class TimeSlotSection(
            val formattedOrderTime: CharSequence? = null,
            val formattedCutOffTime: CharSequence? = null,
            val isEarliestTime: Boolean = false,
            val canChangeTimeSlot: Boolean = false
    ) : TimeSlotListItem() {
        /**
         * Declared in the class body, so it is not part of equals, hashCode or copy; two sections
         * with the same constructor fields compare equal.
         */
        val maxLevel = Int.MAX_VALUE

        override val level: Int
            get() = maxLevel
    }

    /**
     * A single instance; equality is identity, so every loader row equals every other.
     */
    object LoadingSection : TimeSlotListItem() {
        override val level = 0
    }

    sealed class PlaceholderSection : TimeSlotListItem() {
        /**
         * Final, so neither placeholder object can report another level.
         */
        final override val level = 0

        object LoadingPlaceholderSection : PlaceholderSection()

        object EmptyPlaceholderSection : PlaceholderSection()
    }

    data class DeliveryPointSectionHeader(override val level: Int,
                                     val title: CharSequence,
                                     val isComplete: Boolean,
                                     val isExpanded: Boolean,
                                     val date: DateTime?,
                                     val selectionItem: DeliveryPointItem) : TimeSlotListItem()

    data class SimpleDeliveryPointSection(override val level: Int,
                                          val deliveryPoints: List<LocationDeliveryPoint>,
                                          val availableDeliveryPointIds: List<String>,
                                          val selectedId: String?) : TimeSlotListItem()

    data class AutoCompleteDeliveryPointSection(override val level: Int,
                                                val deliveryPoint: LocationDeliveryPoint,
                                                val selectedValue: String?)
        : TimeSlotListItem()

    data class CustomDeliveryPointSection(override val level: Int,
                                          val deliveryPoint: LocationDeliveryPoint,
                                          val selectedValue: String?)
        : TimeSlotListItem()
}
