/*
 * Declares a state holding only the offer, under another ViewModelContract whose second type is
 * Any.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail

import app.viewmodel.ViewModelContract

interface OfferDetailOutput : ViewModelContract<OfferDetailOutput.ViewState, Any> {

    data class ViewState(
        val offer: OfferDetail,
    )
}
