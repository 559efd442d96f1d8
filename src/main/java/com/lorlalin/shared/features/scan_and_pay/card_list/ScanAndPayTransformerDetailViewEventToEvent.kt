/*
 * Maps a detail-view event to a card-list controller event, or to null when the event should not
 * reach the controller. A null event also gives null. The when has no else branch, so it must
 * cover every detail event subtype; adding a new subtype fails compilation until a mapping is
 * chosen here.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

object ScanAndPayTransformerDetailViewEventToEvent: (CardDetailStore.CardDetailEvent?)-> CardListContract.Event? {
    override fun invoke(input: CardDetailStore.CardDetailEvent?): CardListContract.Event? {
        val effect: CardListContract.Event? = when(input) {
            null -> null
            is CardDetailStore.CardDetailEvent.RefreshClickedEvent -> {
                CardListContract.Event.Refresh(input.card)
            }
            is CardDetailStore.CardDetailEvent.InfoClicked -> {
                CardListContract.Event.OnRetryEvent
            }
            CardDetailStore.CardDetailEvent.BackClicked -> {
                CardListContract.Event.OnRefreshRequestedEvent
            }
            is CardDetailStore.CardDetailEvent.ShowOfferDetails -> CardListContract.Event.ShowOfferDetailsEvent(input.item)
            // Close produces no event here. ScanAndPayTransformerDetailViewEventToOutput turns it
            // into a ShowTerms output instead.
            CardDetailStore.CardDetailEvent.CloseClicked -> null
        }
        return effect
    }
}
