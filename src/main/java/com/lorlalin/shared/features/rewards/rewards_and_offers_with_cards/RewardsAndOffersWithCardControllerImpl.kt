/*
 * Pairs the output callback with the store so that listeners and observers can reach both.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers_with_cards

class RewardsAndOffersWithCardControllerImpl(
    val outputHolder: OutputListenerHolder,
    val store: RewardsAndOffersWithCardStore
)
