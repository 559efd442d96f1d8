/*
 * Earliest-to-latest open spans, one per day that has both ends.
 */
package com.lorlalin.shared.features.order.list.dialogs

import com.lorlalin.shared.data.dataSource.restaurant.AvailabilityRange

data class GetRangeAvailabilityResult(val availabilityRanges: List<AvailabilityRange>)
