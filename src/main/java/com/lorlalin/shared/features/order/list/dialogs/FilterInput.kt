/*
 * Inputs the filter sheet sends to its view model: the initial filter, one row's new check state,
 * a time change, applying the filter at a time, and checking every row.
 */
package com.lorlalin.shared.features.order.list.dialogs

import com.lorlalin.shared.data.ui.Filter
import com.lorlalin.shared.presentation.ViewModelContract
import org.joda.time.DateTime

sealed class FilterInput: ViewModelContract.ViewEffect {
    data class InitialDataInput(val filter: Filter): FilterInput()
    data class ChangeMenuFilterInput(val menu: CheckedMenu): FilterInput()
    data class ApplyFilterInput(val dateTime: DateTime): FilterInput()
    data class ChangeTimeInput(val dateTime: DateTime): FilterInput()
    object SelectAllInput: FilterInput()
}
