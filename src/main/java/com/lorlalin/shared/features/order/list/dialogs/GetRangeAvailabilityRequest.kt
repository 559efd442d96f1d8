/*
 * Inputs of GetRangeAvailabilityUseCase: helpers, the moment to start from, an optional zone and
 * lead time, and the order type, all passed to every lookup.
 */
package com.lorlalin.shared.features.order.list.dialogs

import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.network.model.OrderType
import org.joda.time.DateTime
import java.util.TimeZone

data class GetRangeAvailabilityRequest(
    val availabilityHelpers : List<AvailabilityHelper>,
    val currentDateTime : DateTime,
    val timeZone: TimeZone?,
    val leadTime : Int?,
    val orderType: OrderType
)
