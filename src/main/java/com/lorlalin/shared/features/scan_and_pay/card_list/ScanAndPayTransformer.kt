/*
 * Gathers in one holder the mapping functions that the bind block hands to its observers. They
 * turn state into per-view models, view events and relayed inputs into controller events or
 * outputs, and effects into outputs. Most of them point at stateless singleton objects. Only the
 * list model mapping is a lambda here, since it needs the injected card settings mapper.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardSettingsContract2

class ScanAndPayTransformer(val cardSettingsMapper: CardInfoMapper) {
    val listViewEventToEvent: (GiftCardListView.CardListEvent?)->CardListContract.Event? = ScanAndPayTransformerListViewEventToEvent
    val listInputToEvent: (ScanAndPayController.Input)-> CardListContract.Event? = ScanAndPayTransformerListInputToEvent
    val listInputToCardListInput: (ScanAndPayController.Input)-> GiftCardListView.CardListInput? = ScanAndPayTransformerListInputToCardListInput
    val detailViewEventToEvent: (CardDetailStore.CardDetailEvent?)->CardListContract.Event? = ScanAndPayTransformerDetailViewEventToEvent
    val detailViewEventToOutput: (CardDetailStore.CardDetailEvent?)->ScanAndPayController.Output? = ScanAndPayTransformerDetailViewEventToOutput
    /**
     * A null state gives an empty list flagged as loading. Otherwise each card is paired with the
     * info the mapper derives from it, and the state's own loading flag is kept.
     */
    val listViewStateToListViewModel: (CardListContract.ViewState?)->GiftCardListView.CardListModel = {
        it?.let {
            GiftCardListView.CardListModel(it.cards.map {
                GiftCardListView.CardListItem(card = it,
                        info = cardSettingsMapper.toCardInfo(it))
            },it.isLoading)
        } ?: GiftCardListView.CardListModel(items = listOf(),
                isLoading = true)
    }
    val listViewStateToCardActionsViewModel: (CardListContract.ViewState?)->CardSettingsContract2.CardSettingsState? = ScanAndPayTransformerListViewStateToCardActionsViewModel
    val listViewStateToBalancesViewModel: (CardListContract.ViewState?)-> GiftCardListContract.Model = ScanAndPayTransformerListViewStateToBalancesViewModel
    val listViewStateToDetailViewModel: (CardListContract.ViewState?)->CardDetailStore.CardDetailState = ScanAndPayTransformerListViewStateToDetailViewModel
    val listEffectToOutput: (CardListContract.Effect?)-> ScanAndPayController.Output? = ScanAndPayTransformerListEffectToOutput
}
