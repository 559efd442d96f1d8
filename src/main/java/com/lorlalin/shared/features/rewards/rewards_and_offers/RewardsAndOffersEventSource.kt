/*
 * Exposes one callback that callers invoke to push a RewardsAndOffersEvent to the implementer.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

interface RewardsAndOffersEventSource {
    val eventHandler: (RewardsAndOffersEvent) -> Unit
}
