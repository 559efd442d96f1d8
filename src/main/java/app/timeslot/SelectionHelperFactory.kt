/*
 * Builds the advance delivery-point selection helper for a location. It wires the location's
 * schedules and holidays into an availability model, then wraps that in a TimeSlotFinder with the
 * location's time zone and slot increment. The helper also receives the number of advance-ordering
 * days.
 */
package app.timeslot

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.location.time_slot.TimeSlotFinder
import com.lorlalin.shared.features.location.time_slot.selection.AdvanceDeliveryPointSelectionHelper

object SelectionHelperFactory {
    /**
     *
     * A factory method for creating an instance of [AdvanceDeliveryPointSelectionHelper] for the given [location].
     */
    fun createSelectionHelper(
        location: Location,
        menus: List<*>,
        settings: AppSettings
    ): AdvanceDeliveryPointSelectionHelper {
        val av = AvailabilityHelper.createRestaurantAvailability(location.availabilitySchedules, location.holidays)
        // A location with no time-slot increment gets 0.
        val r = TimeSlotFinder(av, location.getLocationTimeZone(), location.getTimeIncrement(OrderType.TimeSlotOrder) ?: 0)
        // Advance days come from settings only for locations with mobile ordering; otherwise the
        // value is 0.
        val mob = settings.advanceOrderingDays.takeIf { location.isMobileOrderingFlag } ?: 0
        return AdvanceDeliveryPointSelectionHelper(mob, location, r)
        }
    }
