/*
 * Declares the types the detail view model works with: one init event carrying the flow data, a
 * state pairing a loading flag with the offer shown, and an error effect carrying a message.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail

import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.text.TextMessage

interface OfferDetailContract : ViewModelContract<
    OfferDetailContract.OfferDetailEvent,
    OfferDetailContract.ViewState,
    OfferDetailContract.OfferDetailEffect> {

    sealed class OfferDetailEvent {
        data class OnInitEvent(val flowData: OfferDetailFlowData) : OfferDetailEvent()
    }

    data class ViewState(
        val isLoading: Boolean,
        val offer: OfferDetail,
    )

    sealed class OfferDetailEffect {
        data class Error(
            val message: TextMessage,
        ) : OfferDetailEffect()
    }
}
