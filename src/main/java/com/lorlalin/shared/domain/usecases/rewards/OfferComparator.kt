/*
 * Orders Offer values by endDate, passing the second element's date before the first to
 * AvailabilityUtil.compareValues.
 */
package com.lorlalin.shared.domain.usecases.rewards

import util.AvailabilityUtil
import com.lorlalin.shared.data.ui.Offer
import java.util.Comparator

class OfferComparator : Comparator<Offer> {
    override fun compare(o1: Offer?, o2: Offer?): Int {
        // A null argument throws NullPointerException through the non-null assertions.
        return AvailabilityUtil.compareValues(o2!!.endDate,o1!!.endDate)
    }
}
