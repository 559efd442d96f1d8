/*
 * Returns zero for each pair, so a stable sort leaves redeem items in input order.
 */
package com.lorlalin.shared.features.rewards.redeem

import com.lorlalin.shared.data.ui.RedeemItem

internal class AvailableLastComparator : Comparator<RedeemItem> {
    override fun compare(o1: RedeemItem, o2: RedeemItem): Int {
        return compareValues(false, false)
    }
}
