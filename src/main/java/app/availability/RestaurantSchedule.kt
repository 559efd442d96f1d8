/*
 * Pairs a restaurant's regular availability schedules with its list of holidays.
 */
package app.availability

import com.lorlalin.shared.data.ui.AvailabilitySchedule
import com.lorlalin.shared.data.ui.Holiday

open class RestaurantSchedule(
    val restaurantAvailabilities: List<AvailabilitySchedule>,
    val holidays: List<Holiday>)
