package com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail

interface OfferDetailController {
    /**
     * Returns the handler that receives user actions such as Dismiss.
     */
    fun events(): (OfferDetailAction) -> Unit
}
