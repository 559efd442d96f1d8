/*
 * A tap on the terms text posts the terms action into the view's actions, which the controller
 * forwards to the store.
 */
package com.lorlalin.shared.features.registration.loyalty.terms

import android.text.style.ClickableSpan
import android.view.View

class TermsClickableSpan(
    private val view: AddLoyaltyTermsViewImpl
) : ClickableSpan() {

    override fun onClick(widget: View) {
        view.actions.value = AddLoyaltyTermsContract.Action.OnTermsClicked
    }
}
