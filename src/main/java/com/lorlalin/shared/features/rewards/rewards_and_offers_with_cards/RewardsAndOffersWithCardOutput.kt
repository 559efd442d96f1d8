/*
 * Lists the outputs sent to the host: loading finished, an error with its message, or back
 * navigation.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers_with_cards

sealed class RewardsAndOffersWithCardOutput {
    object Loaded : RewardsAndOffersWithCardOutput()
    data class Error(val message: String) : RewardsAndOffersWithCardOutput()
    object Back : RewardsAndOffersWithCardOutput()
}
