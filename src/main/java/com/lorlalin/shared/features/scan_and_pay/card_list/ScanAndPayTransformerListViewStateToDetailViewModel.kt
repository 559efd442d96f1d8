package com.lorlalin.shared.features.scan_and_pay.card_list

/**
 * Copies the detail fields from the state. A null state yields a CardDetailModel with its default
 * values.
 */
object ScanAndPayTransformerListViewStateToDetailViewModel: (CardListContract.ViewState?)-> CardDetailStore.CardDetailModel {
    override fun invoke(input: CardListContract.ViewState?): CardDetailStore.CardDetailModel {
        return input?.let {
            CardDetailStore.CardDetailModel(currentCard = it.currentCard,
                    showProgramExplanation = it.showProgramExplanation,
                    rewardsAndOffers = it.rewardsAndOffers,
                    showLoyaltyTermsAndConditionsBanner = it.showLoyaltyTermsAndConditionsBanner)
        } ?: CardDetailStore.CardDetailModel()
    }
}
