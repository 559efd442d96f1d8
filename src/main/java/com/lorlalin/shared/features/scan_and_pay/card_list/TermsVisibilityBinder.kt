/*
 * Switches between terms mode and list mode from showLoyaltyTermsAndConditionsBanner. It acts only
 * on the first render or when the flag changes. When the flag is set, the terms view is rendered
 * with it and the tab layout and rewards list are hidden; when it is cleared, both are shown
 * again.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import com.lorlalin.shared.features.scan_and_pay.card_list.CardDetailStore
import android.view.View
import com.lorlalin.shared.features.landing.home.terms_and_cond.TermsAndConditionsView
import com.lorlalin.shared.util.setVisible
import app.viewmodel.StateRenderer

/**
 * Toggles T&Cs / list / tab visibility between the general details mode and
 * terms-and-conditions mode.
 */
class TermsVisibilityBinder(
    private val view: GiftCardListDetailViewImpl,
) : StateRenderer<CardDetailStore.CardDetailState> {
    private var lastTermsAccepted: Boolean? = null

    override fun render(state: CardDetailStore.CardDetailState) {
        val termsAccepted = state.showLoyaltyTermsAndConditionsBanner
        val last = lastTermsAccepted
        lastTermsAccepted = termsAccepted
        if (last == null || termsAccepted != last) {
            view.terms?.render(TermsAndConditionsView.TermsAndConditionsState(termsAccepted))
            view.tabLayout?.setVisible(View.GONE, !termsAccepted)
            view.rewardsList?.setVisible(View.GONE, !termsAccepted)
        }
    }
}
