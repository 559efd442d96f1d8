/*
 * Carries the inputs of FormAvailabilityListUseCase: the filter supplying location and selected
 * date, optional per-day ranges, availability helpers (only the values are used) and the order
 * type.
 */
package com.lorlalin.shared.features.order.list.dialogs

import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.dataSource.restaurant.AvailabilityRange
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Filter

data class FormAvailabilityListRequest(
    val filter: Filter,
    val earliestTimeList: List<AvailabilityRange>?,
    val availabilityHelpers: Map<Int, AvailabilityHelper>,
    val orderType: OrderType
)
