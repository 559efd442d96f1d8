/*
 * Turns each list-view event, one to one, into the matching card-list controller event and passes
 * the card along; a selection change becomes SelectCurrentCard. Null gives null, and with no else
 * branch every list event subtype must be mapped here.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

object ScanAndPayTransformerListViewEventToEvent: (GiftCardListView.CardListEvent?)-> CardListContract.Event? {
    override fun invoke(input: GiftCardListView.CardListEvent?): CardListContract.Event? {
        val effect: CardListContract.Event? = when(input) {
            null -> null
            is GiftCardListView.CardListEvent.CardMenuClicked -> {
                CardListContract.Event.MenuClicked(input.card)
            }
            is GiftCardListView.CardListEvent.CardTransactionsClicked -> {
                CardListContract.Event.CardTransactionsClicked(input.card)
            }
            is GiftCardListView.CardListEvent.CardClicked -> {
                CardListContract.Event.CardClicked(input.card)
            }
            is GiftCardListView.CardListEvent.SelectedCardChangedEvent -> {
                CardListContract.Event.SelectCurrentCard(input.card)
            }
        }
        return effect
    }
}
