package com.lorlalin.shared.features.order.list.dialogs

import com.lorlalin.shared.presentation.ViewModelContract
import org.joda.time.DateTime

sealed class FilterEffect: ViewModelContract.Effect {
    /**
     * Carries only the ids of rows checked when the filter is applied.
     */
    data class ApplyFilterEffect(val dateTime: DateTime, val checkedMenuId: Set<Int>): FilterEffect()
}
