/*
 * Sorts offers by endDate in ascending order; compareValues puts an offer with a null endDate
 * before any offer that has one.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import com.lorlalin.shared.data.ui.Offer

class OfferValueComparator : Comparator<Offer> {

    override fun compare(p1: Offer, p2: Offer): Int {
        return compareValues(p1.endDate, p2.endDate)
    }
}
