/*
 * Wraps the state's current card in a card settings state. The result is null when there is no
 * view state or no current card yet.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import com.lorlalin.shared.features.scan_and_pay.card_settings.CardSettingsContract2

object ScanAndPayTransformerListViewStateToCardActionsViewModel : (CardListContract.ViewState?) -> CardSettingsContract2.CardSettingsState? {
    override fun invoke(input: CardListContract.ViewState?): CardSettingsContract2.CardSettingsState? {
        return input?.currentCard?.let { CardSettingsContract2.CardSettingsState(it) }
    }
}
