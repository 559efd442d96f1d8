/*
 * Builds the balances model from the current card; a null state yields a model without a card.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

object ScanAndPayTransformerListViewStateToBalancesViewModel: (CardListContract.ViewState?)-> GiftCardListContract.Model {
    override fun invoke(input: CardListContract.ViewState?): GiftCardListContract.Model {
        return GiftCardListContract.Model(customerCard = input?.currentCard)
    }
}
