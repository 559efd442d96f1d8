/*
 * Holds the callback through which the feature reports outputs to its host.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers_with_cards

interface OutputListenerHolder {
    val outputListener: (RewardsAndOffersWithCardOutput) -> Unit
}
