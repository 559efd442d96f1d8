/*
 * Holds the rewards and offers returned for an order.
 */
package com.lorlalin.shared.domain.usecases.rewards

import com.lorlalin.shared.data.ui.RewardsAndOffers

data class GetOrderOffersResult(
    val rewardsAndOffers: RewardsAndOffers
)
