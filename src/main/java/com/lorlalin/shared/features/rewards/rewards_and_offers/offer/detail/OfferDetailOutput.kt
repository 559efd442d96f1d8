package com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail

import app.viewmodel.ViewModelContract as OutputContract

/**
 * Outputs see only the offer, not the loading flag.
 */
interface OfferDetailOutput : OutputContract<OfferDetailOutput.ViewState, Any> {

    data class ViewState(
        val offer: OfferDetail,
    )
}
