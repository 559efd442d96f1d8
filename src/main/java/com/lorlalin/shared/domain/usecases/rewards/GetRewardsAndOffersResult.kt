/*
 * Pairs the rewards and offers with the list of payment card programs returned with them.
 */
package com.lorlalin.shared.domain.usecases.rewards

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.RewardsAndOffers

data class GetRewardsAndOffersResult(
    val rewardsAndOffers: RewardsAndOffers,
    val paymentCardPrograms: List<PaymentCardProgram>
)
