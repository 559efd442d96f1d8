/*
 * Orders Discount values by expireDate, passing the second element's date before the first to
 * AvailabilityUtil.compareValues.
 */
package com.lorlalin.shared.domain.usecases.rewards

import util.AvailabilityUtil
import com.lorlalin.shared.data.ui.Discount
import java.util.Comparator

class DiscountComparator : Comparator<Discount> {
    override fun compare(o1: Discount?, o2: Discount?): Int {
        // Either argument being null throws NullPointerException through the non-null assertions.
        return AvailabilityUtil.compareValues(o2!!.expireDate,o1!!.expireDate)
    }
}
