/*
 * The slot times FormAvailabilityListUseCase built, together with the filter and ranges it was
 * given.
 */
package com.lorlalin.shared.features.order.list.dialogs

import com.lorlalin.shared.data.dataSource.restaurant.AvailabilityRange
import com.lorlalin.shared.data.ui.Filter
import org.joda.time.DateTime

data class FormAvailabilityListResult(val availabilityRanges : List<DateTime>, val filter: Filter, val earliestTimeList: List<AvailabilityRange>?)
