/*
 * Carries the loaded filter and the orderable times that feed both the day pickers and the state.
 */
package com.lorlalin.shared.features.order.list.dialogs

import com.lorlalin.shared.data.dataSource.restaurant.AvailabilityRange
import com.lorlalin.shared.data.ui.Filter
import org.joda.time.DateTime

data class InitialDataResult(
    val filter: Filter,
    val earliestTimeList: List<AvailabilityRange>,
    val menusAvailabilities: List<DateTime>
)
