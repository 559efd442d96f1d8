/*
 * Defines the card detail screen's contract on top of ViewModelContract, with CardDetailState as
 * the state type and CardDetailEvent as the event type.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.RewardsAndOffers
import app.viewmodel.ViewModelContract

interface CardDetailStore : ViewModelContract<CardDetailStore.CardDetailState, CardDetailStore.CardDetailEvent> {

    sealed class CardDetailEvent {
        object CloseClicked : CardDetailEvent()
        object BackClicked : CardDetailEvent()
        object InfoClicked : CardDetailEvent()
        /**
         * card is nullable, so a refresh can be raised with no card at hand.
         */
        data class RefreshClickedEvent(val card: CustomerCard?) : CardDetailEvent()

        data class ShowOfferDetails(val item: GiftCardListDetailViewImpl.ListItem?) :
            CardDetailEvent()

    }


    /**
     * Every field has a default, so CardDetailState() means no card and no rewards, with the
     * explanation and the terms banner both hidden.
     */
    data class CardDetailState(
        val card: CustomerCard? = null,
        val showExplanation: Boolean = false,
        val rewardsAndOffers : RewardsAndOffers? = null,
        val showLoyaltyTermsAndConditionsBanner: Boolean = false
    ) {

    }

}
