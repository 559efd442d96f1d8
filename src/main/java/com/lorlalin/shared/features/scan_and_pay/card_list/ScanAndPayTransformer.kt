package com.lorlalin.shared.features.scan_and_pay.card_list

import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardSettingsContract2

/**
 * Holds every mapping between controller state, events and outputs and the views' models and
 * events. ScanAndPayBindBlock uses these mappings.
 */
class ScanAndPayTransformer(val cardSettingsMapper: CardInfoMapper) {
    val listViewEventToEvent: (CardListContract2.CardListEvent?)->CardListContract.Event? = ScanAndPayTransformerListViewEventToEvent
    val listInputToEvent: (ScanAndPayController.Input)-> CardListContract.Event? = ScanAndPayTransformerListInputToEvent
    val listInputToCardListInput: (ScanAndPayController.Input)-> CardListContract2.CardListInput? = ScanAndPayTransformerListInputToCardListInput
    val detailViewEventToEvent: (CardDetailStore.CardDetailEvent?)->CardListContract.Event? = ScanAndPayTransformerDetailViewEventToEvent
    val detailViewEventToOutput: (CardDetailStore.CardDetailEvent?)->ScanAndPayController.Output? = ScanAndPayTransformerDetailViewEventToOutput
    /**
     * A null state renders as an empty list marked loading.
     */
    val listViewStateToListViewModel: (CardListContract.ViewState?)->CardListContract2.CardListModel = {
        it?.let {
            // Each card is paired with its settings info from cardSettingsMapper, keeping the
            // state's card order.
            CardListContract2.CardListModel(it.cards.map {
                CardListContract2.CardListItem(card = it,
                        info = cardSettingsMapper.toCardInfo(it))
            },it.isLoading)
        } ?: CardListContract2.CardListModel(items = listOf(),
                isLoading = true)
    }
    val listViewStateToCardActionsViewModel: (CardListContract.ViewState?)->CardSettingsContract2.CardSettingsState? = ScanAndPayTransformerListViewStateToCardActionsViewModel
    val listViewStateToBalancesViewModel: (CardListContract.ViewState?)-> GiftCardListContract.Model = ScanAndPayTransformerListViewStateToBalancesViewModel
    val listViewStateToDetailViewModel: (CardListContract.ViewState?)->CardDetailStore.CardDetailState = ScanAndPayTransformerListViewStateToDetailViewModel
    val listEffectToOutput: (CardListContract.Effect?)-> ScanAndPayController.Output? = ScanAndPayTransformerListEffectToOutput
}
