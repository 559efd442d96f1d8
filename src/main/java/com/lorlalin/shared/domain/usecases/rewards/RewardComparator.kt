/*
 * Orders Reward values by expireDate, passing the second element's date before the first to
 * AvailabilityUtil.compareValues.
 */
package com.lorlalin.shared.domain.usecases.rewards

import util.AvailabilityUtil
import com.lorlalin.shared.data.ui.Reward
import java.util.Comparator

class RewardComparator : Comparator<Reward> {
    override fun compare(o1: Reward?, o2: Reward?): Int {
        // Either argument being null throws NullPointerException through the non-null assertions.
        return AvailabilityUtil.compareValues(o2!!.expireDate,o1!!.expireDate)
    }
}
