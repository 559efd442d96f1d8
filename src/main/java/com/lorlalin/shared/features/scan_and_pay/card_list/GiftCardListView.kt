/*
 * Declares the card list's contract: the model it renders, the events it reports about a card, and
 * the inputs it accepts from outside.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.presentation.widget.PaymentCardInfo
import app.viewmodel.ViewModelContract

interface GiftCardListView: ViewModelContract<GiftCardListView.CardListModel, GiftCardListView.CardListEvent> {
    /**
     * Callers push commands such as scrolling to a card through this function, separately from the
     * model.
     */
    val input: (CardListInput) -> Unit

    /**
     * Each event carries the card it concerns.
     */
    sealed class CardListEvent {
        data class CardClicked(val card: CustomerCard): CardListEvent()
        data class CardMenuClicked(val card: CustomerCard): CardListEvent()
        data class CardTransactionsClicked(val card: CustomerCard): CardListEvent()
        data class SelectedCardChangedEvent(val card: CustomerCard): CardListEvent()
    }

    sealed class CardListInput {
        data class ScrollToCardInput(val card: CustomerCard): CardListInput()
    }

    /**
     * One model value carries both the items and the loading flag.
     */
    data class CardListModel(
        val items: List<CardListItem>,
        val isLoading: Boolean
    )

    data class CardListItem(
        val card: CustomerCard,
        val info: PaymentCardInfo
    )
}
