/*
 * Asks for rewards and offers; locationId stays null when not given.
 */
package com.lorlalin.shared.domain.usecases.rewards

data class GetRewardsAndOffersRequest(
    val locationId: Int? = null
)
