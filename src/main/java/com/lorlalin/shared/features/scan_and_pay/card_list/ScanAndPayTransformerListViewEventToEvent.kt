package com.lorlalin.shared.features.scan_and_pay.card_list

/**
 * Maps list view events one to one onto controller events, and null stays null.
 */
object ScanAndPayTransformerListViewEventToEvent: (CardListContract2.CardListEvent?)-> CardListContract.Event? {
    override fun invoke(input: CardListContract2.CardListEvent?): CardListContract.Event? {
        // The when has no else, so a new CardListEvent subtype will not compile until it is mapped
        // here.
        val effect: CardListContract.Event? = when(input) {
            null -> null
            is CardListContract2.CardListEvent.CardMenuClicked -> {
                CardListContract.Event.MenuClicked(input.card)
            }
            is CardListContract2.CardListEvent.CardTransactionsClicked -> {
                CardListContract.Event.CardTransactionsClicked(input.card)
            }
            is CardListContract2.CardListEvent.CardClicked -> {
                CardListContract.Event.CardClicked(input.card)
            }
            is CardListContract2.CardListEvent.SelectedCardChangedEvent -> {
                CardListContract.Event.SelectCurrentCard(input.card)
            }
        }
        return effect
    }
}
