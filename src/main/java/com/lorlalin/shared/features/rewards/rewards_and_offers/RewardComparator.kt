/*
 * Sorts rewards by expireDate in ascending order; compareValues ranks a reward with a null
 * expireDate before any dated reward.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import com.lorlalin.shared.data.ui.Reward

class RewardComparator : Comparator<Reward> {

    override fun compare(p1: Reward, p2: Reward): Int {
        return compareValues(p1.expireDate, p2.expireDate)
    }
}
