/*
 * Copies the current card, the explanation flag, the rewards and offers, and the terms banner flag
 * from the list state into the detail state. A null list state gives a default CardDetailState
 * instead of null.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

object ScanAndPayTransformerListViewStateToDetailViewModel: (CardListContract.ViewState?)-> CardDetailStore.CardDetailState {
    override fun invoke(input: CardListContract.ViewState?): CardDetailStore.CardDetailState {
        return input?.let {
            CardDetailStore.CardDetailState(card = it.currentCard,
                    showExplanation = it.showProgramExplanation,
                    rewardsAndOffers = it.rewardsAndOffers,
                    showLoyaltyTermsAndConditionsBanner = it.showLoyaltyTermsAndConditionsBanner)
        } ?: CardDetailStore.CardDetailState()
    }
}
