/*
 * Forwards model states to the balances view, posting a BalancesRenderer only when the state
 * differs from the last one seen, so unchanged models cause no rebuild.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import app.viewmodel.StateRenderer

internal class BalancesStateObserver constructor(
    private val view: CustomerCardBalancesViewImpl
) : StateRenderer<GiftCardListContract.Model> {

    private var lastState: GiftCardListContract.Model? = null

    override fun render(state: GiftCardListContract.Model) {
        if (lastState == null ||
            state != lastState
        ) {
            lastState = state
            view.post(BalancesRenderer(view, state))
        }
    }
}
