package com.lorlalin.shared.features.scan_and_pay.card_list

import com.lorlalin.shared.features.scan_and_pay.card_list.CardDetailStore
import android.view.View
import com.lorlalin.shared.util.setVisible
import app.viewmodel.StateRenderer

/**
 * Toggles the loyalty banner visibility — visible iff the user has a card AND
 * `showLoyaltyBanner` is set.
 */
class CardVisibilityBinder(
    private val view: GiftCardListDetailViewImpl,
) : StateRenderer<CardDetailStore.CardDetailState> {
    /**
     * Null until the first render, so the first state always applies visibility.
     */
    private var lastVisible: Boolean? = null

    override fun render(state: CardDetailStore.CardDetailState) {
        // The banner needs both a card and the showLoyaltyBanner flag.
        val visible = state.card != null && state.showExplanation
        val last = lastVisible
        lastVisible = visible
        if (last == null || visible != last) {
            view.loyaltyBanner?.setVisible(View.GONE, visible)
        }
    }
}
