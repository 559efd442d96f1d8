/*
 * Orders option groups only by whether each one's mod type differs from COMBO_PRIMARY, passing
 * both flags to AvailabilityUtil.compareValues.
 */
package com.lorlalin.shared.data.ui

import util.AvailabilityUtil
import com.lorlalin.shared.data.network.model.ModType

class ModTypeComparator : Comparator<OptionGroupFulfilled> {
    override fun compare(lhs: OptionGroupFulfilled, rhs: OptionGroupFulfilled): Int {
        return AvailabilityUtil.compareValues(
            lhs.modType != ModType.COMBO_PRIMARY,
            rhs.modType != ModType.COMBO_PRIMARY
        )
    }
}
